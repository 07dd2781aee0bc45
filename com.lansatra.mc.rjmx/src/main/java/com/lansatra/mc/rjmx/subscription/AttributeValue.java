/*
 * Holds one sampled value of an attribute, with its info and sample timestamp.
 */
package com.lansatra.mc.rjmx.subscription;

/**
 * Immutable class representing one sample attribute value.
 */
public final class AttributeValue {
	private final IAttributeInfo m_attributeInfo;
	private final Object m_value;
	private final long m_timestamp;

	public AttributeValue(IAttributeInfo attributeInfo, Object value, long timestamp) {
		m_attributeInfo = attributeInfo;
		m_value = value;
		m_timestamp = timestamp;
	}

	public Object getValue() {
		return m_value;
	}

	public long getTimestamp() {
		return m_timestamp;
	}
	
	public IAttributeInfo getAttributeInfo() {
		return m_attributeInfo;
	}

	/**
	 * Dereferences the attribute info, so a null info fails here. Example output:
	 * "java.lang:type=Runtime#Uptime 42@1000".
	 */
	public String toString() {
		return m_attributeInfo.getAttributeDescriptor().getQualifiedName() + " " + getValue() + "@" + m_timestamp;
	}
}
