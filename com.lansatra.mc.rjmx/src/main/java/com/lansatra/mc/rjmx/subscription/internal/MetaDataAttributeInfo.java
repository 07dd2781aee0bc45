package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents the configuration of an attribute. The configuration is not only
 * specific for a certain attribute, it is also specific to the virtual machine
 * that is being connected. This class also provides convenience functions and
 * methods to interface with attributes.xml.
 * 
 */
public class MetaDataAttributeInfo implements XmlEnabled,
		ILegacyMetaDataAttributeInfo {

	public static final String XML_COMPONENT_TAG = "attribute";
	public static final String ATTRIBUTE_VALUE_FLAVOUR_SYNTHETIC = "synthetic";
	public static final String ATTRIBUTE_VALUE_FLAVOUR_NOTIFICATION = "notification";
	public static final String ATTRIBUTE_VALUE_FLAVOUR_NORMAL = "normal";
	public static final String ATTRIBUTE_VALUE_TRUE = "true";
	public static final String ATTRIBUTE_VALUE_FALSE = "false";

	public static final String ELEMENT_NAME_NAME = "name";
	public static final String ELEMENT_NAME_MBEAN = "mbean";
	public static final String ELEMENT_NAME_KEY = "key";
	public static final String ELEMENT_NAME_DISPLAY_NAME = "displayname";
	public static final String ELEMENT_NAME_DESCRIPTION = "description";
	public static final String ELEMENT_NAME_UPDATE_TIME = "updatetime";
	public static final String ELEMENT_NAME_UNIT_STRING = "unitstring";
	public static final String ELEMENT_NAME_TYPE = "type";
	public static final String ELEMENT_NAME_FAIL_SILENTLY = "failsilently";
	public static final String ELEMENT_NAME_ARGUMENTS = "arguments";
	public static final String ELEMENT_NAME_PERSISTENT = "persistent";
	public static final String ATTRIBUTE_FLAVOUR = "flavour";
	/** The subscription class of a synthetic attribute whose object name does not name it. */
	public static final String ATTRIBUTE_FLAVOUR_CLASS = "flavour_class";

	public static final String DEFAULT_DISPLAY_NAME = "No name";
	public static final String DEFAULT_DESCRIPTION = "This attribute have no extended description";
	public static final String DEFAULT_UNIT_STRING = "";

	private static final Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx");
	// The descriptor.
	private AttributeDescriptor m_attributeDescriptor;
	private String m_attributeType;
	private String m_displayName;
	private String m_description;
	private String m_unitString = DEFAULT_UNIT_STRING;

	// The update time.
	private int m_updateTime;
	private boolean m_isReadable;
	private boolean m_isWritable;
	private boolean m_isFailSilently;

	// Extended properties for attribute descriptors.
	private Map m_extendedProperties;
	
	// 0 = normal, 2 = synthetic, 3 = notification
	protected int m_attributeFlavour;

	/**
	 * Argument values read from the arguments element, keyed by child element name; a repeated
	 * name replaces the earlier value.
	 */
	private final Properties m_defaultValues = new Properties();

	public MetaDataAttributeInfo() {
		// Do nothing
	}

	public MetaDataAttributeInfo(AttributeDescriptor descriptor) {
		m_attributeDescriptor = descriptor;
	}

	/**
	 * Returns the attributeDescriptor.
	 * 
	 * @return Returns the attributeDescriptor.
	 */
	public AttributeDescriptor getAttributeDescriptor() {
		return m_attributeDescriptor;
	}

	/**
	 * Sets the attributeDescriptor.
	 * 
	 * @param attributeDescriptor
	 *            The attributeDescriptor to set.
	 */
	public void setAttributeDescriptor(AttributeDescriptor attributeDescriptor) {
		m_attributeDescriptor = attributeDescriptor;
	}

	/**
	 * Returns the description.
	 * 
	 * @return Returns the description.
	 */
	public String getDescription() {
		return m_description;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		m_description = description;
	}

	/**
	 * Returns the displayName.
	 * 
	 * @return Returns the displayName.
	 */
	public String getDisplayName() {
		try{
		if (m_displayName == null) {
			return m_attributeDescriptor.getAttributeName();
		}
		}catch(NullPointerException npe){
			npe.printStackTrace();
		}
		return m_displayName;
	}

	/**
	 * Sets the displayName.
	 * 
	 * @param displayName
	 *            The displayName to set.
	 */
	public void setDisplayName(String displayName) {
		m_displayName = displayName;
	}

	/**
	 * Returns the update time.
	 * 
	 * @return The update time
	 */
	public int getUpdateTime() {
		return m_updateTime;
	}

	/**
	 * Method to set the update time.
	 * 
	 * @param updateTime
	 *            The update time to set.
	 */
	public void setUpdateTime(int updateTime) {
		m_updateTime = updateTime;
	}

	/**
	 * Reads the attribute configuration from the given element.
	 */
	@SuppressWarnings("unchecked")
	public void initializeFromXml(Element node) {

		// Read in flavour attribute
		String flavour = node.getAttribute(ATTRIBUTE_FLAVOUR);
		// Synthetic and notification flavours also force the attribute readable; a missing or
		// unknown flavour maps to 0 and leaves readability as it was.
		if (flavour.equals(ATTRIBUTE_VALUE_FLAVOUR_SYNTHETIC)) {
			m_attributeFlavour = FLAVOUR_SYNTHETIC;
			setReadable(true);
		} else if (flavour.equals(ATTRIBUTE_VALUE_FLAVOUR_NOTIFICATION)) {
			m_attributeFlavour = FLAVOUR_NOTIFICATION;
			setReadable(true);
		} else {
			m_attributeFlavour = FLAVOUR_NORMAL;
		}

		String name = XmlToolkit.getSetting(node, ELEMENT_NAME_NAME, null);
		String mbean = XmlToolkit.getSetting(node, ELEMENT_NAME_MBEAN, null);
		String key = XmlToolkit.getSetting(node, ELEMENT_NAME_KEY, null);

		// A key alone is enough, otherwise both name and mbean are needed; when neither holds, the
		// descriptor and every other field keep their previous values.
		if ((name == null || mbean == null) && key == null) {
			LOGGER.warning("could not read extended attribute information properly. " //$NON-NLS-1$
					+ "Attribute " + name + " will not be properly configured."); //$NON-NLS-1$ //$NON-NLS-2$
		}else{
			// The qualified key wins over a separate name and mbean when both are present.
			if (key != null) {
				m_attributeDescriptor = AttributeDescriptor.createFromQualifiedName(key);
			} else {
				m_attributeDescriptor = new AttributeDescriptor(mbean.intern(), name.intern());
			}
			// A missing update time falls back to the default interval, and a non-numeric one is
			// logged and replaced by the same default.
			try {
				m_updateTime = Integer
				.parseInt(XmlToolkit.getSetting(node, ELEMENT_NAME_UPDATE_TIME, Integer
						.toString(AttributeInfoManager.getDefaultUpdateInterval())));
			} catch (NumberFormatException e) {
				LOGGER.log(Level.WARNING,
						"Warning: " +
						"The update_interval specified for attribute " + //$NON-NLS-1$
						name +
						" is malformed. The default " + //$NON-NLS-1$ 
						"update time (" + //$NON-NLS-1$
						Integer
								.toString(AttributeInfoManager
										.getDefaultUpdateInterval())
						+ " will be " + //$NON-NLS-1$ 
						"used instead.", e); //$NON-NLS-1$ 

				m_updateTime = AttributeInfoManager.getDefaultUpdateInterval();
			}
			m_displayName = XmlToolkit.getSetting(node, ELEMENT_NAME_DISPLAY_NAME, DEFAULT_DISPLAY_NAME);
			m_description = XmlToolkit.getSetting(node, ELEMENT_NAME_DESCRIPTION, DEFAULT_DESCRIPTION);
			m_unitString = XmlToolkit.getSetting(node, ELEMENT_NAME_UNIT_STRING, DEFAULT_UNIT_STRING);

			// Get type and perform some validation.
			String type = XmlToolkit.getSetting(node, ELEMENT_NAME_TYPE, null);
			// An unresolvable type only produces a warning; the type is still stored below.
			if (type != null && !isPrimitiveOrClass(type)) {
				LOGGER.warning("Warning: The attribute " + name + " is of " +//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
						"type " +//$NON-NLS-1$ 
						type
						+ ", but \"" + //$NON-NLS-1$ 
						type
						+ "\" is neither a fully " +//$NON-NLS-1$ 
						"qualified class (on the class path) nor a primitive type"); //$NON-NLS-1$ 
			}
			
			if (type != null) {
				setAttributeType(type.intern());
			}

			// Runs after the descriptor is assigned, since the warning for several arguments
			// elements prints it.
			initializeArgument(getAttributeDescriptor(), node);
			if (node.hasAttribute(ATTRIBUTE_FLAVOUR_CLASS)) {
				m_defaultValues.put(ATTRIBUTE_FLAVOUR_CLASS, node.getAttribute(ATTRIBUTE_FLAVOUR_CLASS));
			}

			boolean persistent = ATTRIBUTE_VALUE_TRUE
					.equals(XmlToolkit.getSetting(node, ELEMENT_NAME_PERSISTENT, ATTRIBUTE_VALUE_FALSE));

			// Only the exact text "true" enables fail-silently; any other text or a missing
			// element means false.
			m_isFailSilently = ATTRIBUTE_VALUE_TRUE.equals(XmlToolkit.getSetting(node,
					ELEMENT_NAME_FAIL_SILENTLY, ATTRIBUTE_VALUE_FALSE));
		}
	}

	/**
	 * Copies each element child of the first arguments element into the default values, with the
	 * element name as key and its text as value. Text and comment nodes are skipped. With no
	 * arguments element the defaults are left untouched; extra arguments elements are ignored
	 * after a warning.
	 */
	@SuppressWarnings("unchecked")
	protected void initializeArgument(AttributeDescriptor attributeDescriptor, Element node) {
		List propsList = XmlToolkit.getChildNodesByTag(node, ELEMENT_NAME_ARGUMENTS);
		if (propsList.size() == 0) {
			return;
		}
		if (propsList.size() != 1) {
			LOGGER.warning("Warning: Found several arguments listings for attribute " //$NON-NLS-1$
					+ m_attributeDescriptor.toString() + ". Will use only " + //$NON-NLS-1$
					"first."); //$NON-NLS-1$
		}
		Node arguments = (Node) propsList.get(0);
		NodeList argumentsProperties = arguments.getChildNodes();
		// Export writes the arguments back from this field.
		m_extendedProperties = m_defaultValues;

		int length = argumentsProperties.getLength();
		for (int i = 0; i < length; i++) {
			if (argumentsProperties.item(i) instanceof Element) {
				Element property = (Element) argumentsProperties.item(i);
				m_defaultValues.put(property.getNodeName(), XmlToolkit.getStringValue(property));
			}
		}
	}

	public void exportToXml(Element parentNode) {

		XmlToolkit.setSetting(parentNode, ELEMENT_NAME_NAME, getAttributeDescriptor()
				.getAttributeName());
		XmlToolkit.setSetting(parentNode, ELEMENT_NAME_MBEAN, getAttributeDescriptor().getObjectName().getCanonicalName());

		XmlToolkit.setSetting(parentNode, ELEMENT_NAME_DISPLAY_NAME, getDisplayName());
		XmlToolkit.setSetting(parentNode, ELEMENT_NAME_DESCRIPTION, getDescription());
		XmlToolkit.setSetting(parentNode, ELEMENT_NAME_UPDATE_TIME, new Integer(getUpdateTime())
				.toString());
		XmlToolkit.setSetting(parentNode, ELEMENT_NAME_UNIT_STRING, getUnitString());
		XmlToolkit.setSetting(parentNode, ELEMENT_NAME_TYPE, getAttributeType());
		// Fail-silently is only written when set, so its absence reads back as false.
		if (isFailSilently()) {
			XmlToolkit.setSetting(parentNode, ELEMENT_NAME_FAIL_SILENTLY, ATTRIBUTE_VALUE_TRUE);
		}

		// Any flavour other than 2 or 3 is written as normal, which reads back as 0.
		switch (m_attributeFlavour) {
		case FLAVOUR_SYNTHETIC:
			parentNode.setAttribute(ATTRIBUTE_FLAVOUR, ATTRIBUTE_VALUE_FLAVOUR_SYNTHETIC);
			break;
		case FLAVOUR_NOTIFICATION:
			parentNode.setAttribute(ATTRIBUTE_FLAVOUR, ATTRIBUTE_VALUE_FLAVOUR_NOTIFICATION);
			break;
		default:
			parentNode.setAttribute(ATTRIBUTE_FLAVOUR, ATTRIBUTE_VALUE_FLAVOUR_NORMAL);
		}

		if (m_extendedProperties != null) {
			Element argumentsNode = XmlToolkit.createElement(parentNode, ELEMENT_NAME_ARGUMENTS);
			Iterator e = m_extendedProperties.keySet().iterator();
			while (e.hasNext()) {
				String key = (String) e.next();
				if (ATTRIBUTE_FLAVOUR_CLASS.equals(key)) {
					continue;
				}
				String value = (String) m_extendedProperties.get(key);

				XmlToolkit.setSetting(argumentsNode, key, value);
			}
		}
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("AttributeInfo ["); //$NON-NLS-1$
		buf.append("descriptor: "); //$NON-NLS-1$
		buf.append(m_attributeDescriptor);
		buf.append(", update_time: "); //$NON-NLS-1$
		buf.append(m_updateTime);
		buf.append("]"); //$NON-NLS-1$

		return buf.toString();
	}

	public String getAttributeType() {
		return m_attributeType;
	}

	/**
	 * Maps the eight primitive keywords to their Class objects, e.g. "int" gives Integer.TYPE;
	 * anything else must be a fully qualified name that Class.forName can load, e.g.
	 * "java.lang.String".
	 */
	private static Class type2class(String name) throws ClassNotFoundException {
		if (name.equals("boolean")) { //$NON-NLS-1$
			return Boolean.TYPE;
		} else if (name.equals("byte")) { //$NON-NLS-1$
			return Byte.TYPE;
		} else if (name.equals("char")) { //$NON-NLS-1$
			return Character.TYPE;
		} else if (name.equals("short")) { //$NON-NLS-1$
			return Short.TYPE;
		} else if (name.equals("int")) { //$NON-NLS-1$
			return Integer.TYPE;
		} else if (name.equals("long")) { //$NON-NLS-1$
			return Long.TYPE;
		} else if (name.equals("float")) { //$NON-NLS-1$
			return Float.TYPE;
		} else if (name.equals("double")) { //$NON-NLS-1$
			return Double.TYPE;
		} else {
			return Class.forName(name);
		}
	}
	
	/**
	 * Only ClassNotFoundException counts as "not a type"; other errors from loading the class
	 * propagate to the caller.
	 */
	private static boolean isPrimitiveOrClass(String className) {
		try {
			type2class(className);
			return true;
		} catch (ClassNotFoundException e) {
		}
		return false;
	}

	/**
	 * The allowed names for attributes of this type are the same as the
	 * parameters for Class.forName(), plus the names of the primitive types
	 * (e.g. int)
	 * 
	 * @param attributeType
	 *            the name of the attribute type
	 */
	@SuppressWarnings("unchecked")
	public void setAttributeType(String attributeType) {
		// A null type leaves the previous type in place, but the composite check below still runs.
		if (attributeType != null) {
			assert isPrimitiveOrClass(attributeType);
			m_attributeType = attributeType.intern();
		}
		// A composite type is only accepted on subclasses; on this exact class it throws.
		if (isComposite()) {
			Class c = getClass();
			if (c.equals(MetaDataAttributeInfo.class))
				throw new RuntimeException(
						"Composites must be of type CompositeAttributeInfo"); //$NON-NLS-1$
		}

	}

	/**
	 * Returns the value of attribute 'readable'.
	 * 
	 * @return Returns the readable.
	 */
	public boolean isReadable() {
		return m_isReadable;
	}

	/**
	 * Sets the readable.
	 * @param isReadable The readable to set.
	 */
	public void setReadable(boolean isReadable) {
		m_isReadable = isReadable;
	}

	/**
	 * Returns the value of attribute writable.
	 * 
	 * @return Returns the writable.
	 */
	public boolean isWritable() {
		return m_isWritable;
	}

	/**
	 * Sets the writable.
	 * 
	 * @param isWritable
	 *            The writable to set.
	 */
	public void setWritable(boolean isWritable) {
		m_isWritable = isWritable;
	}

	/**
	 * @return Returns the unitString.
	 */
	public String getUnitString() {
		return m_unitString;
	}

	/**
	 * @param unitString
	 *            The unitString to set.
	 */
	public void setUnitString(String unitString) {
		m_unitString = unitString;
	}

	/**
	 * Placeholder
	 */
	public Object getMetaData(String property) {
		return null;
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof MetaDataAttributeInfo)) {
			return false;
		}
		return toString().equals(obj.toString());
	}

	public int hashCode() {
		return getAttributeDescriptor().hashCode();
	}

	public boolean isComposite() {
		return AttributeInfoManager.isCompositeType(getAttributeType());
	}

	public int getAttributeFlavour() {
		return m_attributeFlavour;
	}
	
	public boolean isNumerical() {
		return AttributeToolkit.isNumerical(this);
	}
	
	public boolean isNotification() {
		if(m_attributeFlavour == FLAVOUR_NOTIFICATION){
			return true;
		}
		return false;
	}
	
	public boolean isSynthetic(){
		if(getAttributeFlavour() == FLAVOUR_SYNTHETIC){
			return true;
		}
		return false;
	}

	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}

	public boolean isFailSilently() {
		return m_isFailSilently;
	}

	public void setFailSilently(boolean failSilently) {
		m_isFailSilently = failSilently;
	}

	private static final ILegacyMetaDataAttributeInfo[] emptyChildArray = new ILegacyMetaDataAttributeInfo[0];

	/**
	 * Non-composite attributes share one empty array instead of returning null.
	 */
	public IAttributeInfo[] getCompositeChildren() {
		return emptyChildArray;
	}
	
	/**
	 * Returns the live instance, so changes made by callers affect this attribute.
	 */
	Properties getDefaultValues() {
		return m_defaultValues;
	}
	
}
