package com.lansatra.mc.console.ext.coherence.model;

import java.util.Hashtable;
import java.util.Map;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Utility class with handy methods to make code dealing with Coherence analysis nicer. Supports
 * all {@link CoherenceMBeanType CoherenceMBeanTypes}.
 */
public final class CoherenceMBeanToolkit {

	private static final String DOMAIN_COHERENCE = "Coherence"; //$NON-NLS-1$
	public static final String PROPERTY_DOMAIN = "Domain"; //$NON-NLS-1$
	public static final String PROPERTY_SUB_TYPE = "subType"; //$NON-NLS-1$
	public static final String PROPERTY_NAME = "name"; //$NON-NLS-1$
	public static final String PROPERTY_NODE_ID = "nodeId"; //$NON-NLS-1$
	public static final String PROPERTY_TYPE = "type"; //$NON-NLS-1$

	/**
	 * Throws so that even a reflective call cannot create an instance.
	 */
	private CoherenceMBeanToolkit() {
		throw new AssertionError("Toolkit - not to instantiate!"); //$NON-NLS-1$
	}

	/**
	 * Creates an object name for registered coherence mbeans.
	 * 
	 * @param type the coherence {@link CoherenceMBeanType type}.
	 * @param key_values an array of key/value pair of properties.
	 * @return the ObjectName
	 */
	public static ObjectName getCoherenceMBeanName(CoherenceMBeanType type, String... key_values) {
		// Capacity covers the type entry plus one per pair; "nodeId","3" gives 2. key_values must
		// have even length, since an odd count fails at key_values[i + 1]. Hashtable rejects null
		// keys and values, so a null nodeId or name throws NullPointerException.
		Map<String, String> properties = new Hashtable<String, String>(1 + key_values.length / 2);
		// The type is put first, so a "type" pair inside key_values would replace it.
		properties.put(PROPERTY_TYPE, type.getType());
		for (int i = 0; i < key_values.length; i += 2) {
			properties.put(key_values[i], key_values[i + 1]);
		}
		return createCoherenceMBeanName(properties);
	}

	private static ObjectName createCoherenceMBeanName(Map<String, String> properties) {
		try {
			// The domain is always Coherence, whatever domain the properties came from. ObjectName
			// compares key properties regardless of order, so insertion order does not matter.
			return new ObjectName(DOMAIN_COHERENCE, new Hashtable<String, String>(properties));
		} catch (MalformedObjectNameException e) {
			// Turned into an unchecked exception so callers with fixed keys need no checked
			// handling.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Adds or replaces a property in a pre-existing coherence mbean name and creates a new object
	 * name in the coherence domain from the resulting properties.
	 * 
	 * @param objectName to extend
	 * @param property to set, or replace if already existing
	 * @param value to assign this property
	 * @return the ObjectName
	 */
	public static ObjectName extendCoherenceMBeanName(ObjectName objectName, String property,
			String value) {
		// The domain of objectName is dropped, so the result is always in the Coherence domain.
		Hashtable<String, String> properties = objectName.getKeyPropertyList();
		properties.put(property, value);
		return createCoherenceMBeanName(properties);
	}

	/**
	 * @return the object name for the Coherence Cluster MBean.
	 */
	public static ObjectName getClusterMBeanName() {
		return getCoherenceMBeanName(CoherenceMBeanType.CLUSTER);
	}

	/**
	 * @param nodeId of the node to create object name for
	 * @return the object name for the Coherence Node.
	 */
	public static ObjectName getNodeMBeanName(String nodeId) {
		return getCoherenceMBeanName(CoherenceMBeanType.NODE, PROPERTY_NODE_ID, nodeId);
	}

	/**
	 * @param nodeId of the node to create object name for
	 * @param cacheName of the Coherence service
	 * @return the object name for the Coherence Service.
	 */
	public static ObjectName getServiceMBeanName(String nodeId, String cacheName) {
		return getCoherenceMBeanName(CoherenceMBeanType.SERVICE, PROPERTY_NODE_ID, nodeId,
				PROPERTY_NAME, cacheName);
	}

	/**
	 * @return the Domain property or null if not present
	 */
	public static String getDomainProperty(ObjectName objectName) {
		return objectName.getKeyProperty(PROPERTY_DOMAIN);
	}

	/**
	 * @return the name property or null if not present
	 */
	public static String getNameProperty(ObjectName objectName) {
		return objectName.getKeyProperty(PROPERTY_NAME);
	}

	/**
	 * @return the nodeId property or null if not present
	 */
	public static String getNodeIdProperty(ObjectName objectName) {
		return objectName.getKeyProperty(PROPERTY_NODE_ID);
	}

	/**
	 * @return the subType property or null if not present
	 */
	public static String getSubTypeProperty(ObjectName objectName) {
		return objectName.getKeyProperty(PROPERTY_SUB_TYPE);
	}

	/**
	 * @return the specific coherence type property as text e.g. "Cluster"
	 */
	private static String getTypeProperty(ObjectName objectName) {
		return objectName.getKeyProperty(PROPERTY_TYPE);
	}

	/**
	 * @param objectName to check for specific {@link CoherenceMBeanType type}
	 * @param type to check against
	 * @return true if objectName has the specified coherence type
	 */
	public static boolean isCoherenceType(ObjectName objectName, CoherenceMBeanType type) {
		// equals is called on the enum text, so a missing type property yields false instead of a
		// NullPointerException.
		return type.getType().equals(getTypeProperty(objectName));
	}

	/**
	 * Checks if the given object name is a coherence mbean.
	 * 
	 * @param objectName to check
	 * @return true if the domain equals the coherence domain
	 */
	public static boolean isCoherenceMBean(ObjectName objectName) {
		// Exact, case-sensitive match on the domain only; key properties are not looked at.
		return objectName.getDomain().equals(DOMAIN_COHERENCE);
	}

	/**
	 * Same as {@link CoherenceMBeanToolkit#isCoherenceMBean(ObjectName)} in combination with a check
	 * for the specific coherence type (see {@link CoherenceMBeanType}).
	 * 
	 * @param objectName
	 * @param type
	 * @return same as {@link CoherenceMBeanToolkit#isCoherenceMBean(ObjectName)} for positive
	 *         outcome expected, both checks are combined using AND
	 */
	private static boolean isCoherenceMBean(ObjectName objectName, CoherenceMBeanType type) {
		if (isCoherenceMBean(objectName) && isCoherenceType(objectName, type)) {
			return true;
		}
		return false;
	}

	/**
	 * @param objectName to check
	 * @return same as
	 *         {@link CoherenceMBeanToolkit#isCoherenceMBean(ObjectName, CoherenceMBeanType)} using
	 *         {@link CoherenceMBeanType#NODE} for type check
	 */
	public static boolean isNodeMBean(ObjectName objectName) {
		return isCoherenceMBean(objectName, CoherenceMBeanType.NODE);
	}

	/**
	 * @param objectName to check
	 * @return same as
	 *         {@link CoherenceMBeanToolkit#isCoherenceMBean(ObjectName, CoherenceMBeanType)} using
	 *         {@link CoherenceMBeanType#SERVICE} for type check
	 */
	public static boolean isServiceMBean(ObjectName objectName) {
		return isCoherenceMBean(objectName, CoherenceMBeanType.SERVICE);
	}

}
