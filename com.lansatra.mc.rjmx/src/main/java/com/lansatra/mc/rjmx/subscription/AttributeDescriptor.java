package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.subscription.internal.AttributeDescriptorCodec;
import com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * This class represent a complete attribute specification,
 * specifying both which MBean it is in, and the name of the
 * attribute in that MBean.
 */
public class AttributeDescriptor {
	static {
		// Registers the XML codec once, when the class is loaded.
		XmlToolkit.addCodec(new AttributeDescriptorCodec());
	}

	private ObjectName m_objectName;
	private String m_attributeName;
	private String m_qualifiedName;

		
	private AttributeDescriptor(String qualifiedName) {
		initializeFromQualifiedName(qualifiedName);
	}


	public AttributeDescriptor(String objectName, String attributeName) {
		initialize(objectName, attributeName);
	}

	
	public AttributeDescriptor(ObjectName objectName, String attributeName) {
		initialize(objectName, attributeName);
	}

	public String getQualifiedName() {
		return m_qualifiedName;
	}
	
	/**
	 * Equality and hash rest only on the qualified name. Two descriptors for the same MBean and
	 * attribute are equal whatever key order the object name was written in.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof AttributeDescriptor)) {
			return false;
		}
		return m_qualifiedName.equals(((AttributeDescriptor)obj).getQualifiedName());
	}

	public int hashCode() {
		return m_qualifiedName.hashCode();
	}

	/**
	 * Returns the object name of the MBean.
	 */
	public ObjectName getObjectName() {
		return m_objectName;
	}

	/**
	 * Returns the name of the attribute in the MBean.
	 */
	public String getAttributeName() {
		return m_attributeName;
	}

	
	public String toString() {
		return m_qualifiedName;
	}


	
	private void initializeFromQualifiedName(String qualifiedName) {
		// Splits at the first '#'. "java.lang:type=Memory#HeapMemoryUsage#used" gives object name
		// "java.lang:type=Memory" and attribute "HeapMemoryUsage#used".
		int index = qualifiedName.indexOf('#');
		if (index >= 0) {
			String objectName = qualifiedName.substring(0, index);
			String attributeName = qualifiedName.substring(index + 1);
			initialize(objectName, attributeName);
		} else {
			// Without '#' there is no object name: getObjectName then returns null, and the whole
			// string is the attribute name.
			m_attributeName = qualifiedName;
			m_qualifiedName = qualifiedName.intern();
		}
	}
	
	
	private void initialize(String objectName, String attributeName) {
		try {
			initialize(new ObjectName(objectName), attributeName);			
		} catch (MalformedObjectNameException e) {
			// A malformed object name becomes an IllegalArgumentException with the original
			// exception as cause.
			IllegalArgumentException iae = new IllegalArgumentException("Malformed descriptor.");
			iae.initCause(e);
			throw iae;
		}
	}
	
	private void initialize(ObjectName objectName, String attributeName) {
		if (objectName == null) {
			throw new NullPointerException("objectName may not be null!");
		}
		m_objectName = objectName;
		m_attributeName = attributeName;		
		// The canonical name sorts the keys, so "d:type=Dummy,jvm=X" and "d:jvm=X,type=Dummy"
		// yield the same qualified name.
		m_qualifiedName = (m_objectName.getCanonicalName() + '#' + m_attributeName).intern();
	}
	
	public boolean isCompositeChild() {
		if (getAttributeName().indexOf(AttributeToolkit.VALUE_COMPOSITE_DELIMITER) >= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Factory method for creating the subscription specification from a
	 * qualified name.
	 * 
	 * @param qualifiedName
	 *            the qualified name to read from
	 */
	public static AttributeDescriptor createFromQualifiedName(String qualifiedName) {
		return new AttributeDescriptor(qualifiedName);
	}

}
