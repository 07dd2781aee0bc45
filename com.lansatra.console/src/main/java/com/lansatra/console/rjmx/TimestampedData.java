package com.lansatra.console.rjmx;

import com.lansatra.console.attribute.AttributeInfo;

/**
 * Used to hold timestamped data, either downloaded from the server or retrieved
 * from a persistence source.
 */
public class TimestampedData {
	private AttributeInfo m_attributeInfo;
	private Object m_value;
	private long m_timestamp;
	
	/**
	 * The references are stored as given, with no copies and no null checks.
	 */
	protected TimestampedData(AttributeInfo attributeInfo, Object value, long timestamp) {
		m_attributeInfo = attributeInfo;
		m_value = value;
		m_timestamp = timestamp;
	}
	
	/**
	 * @return the value held in this object.
	 */
	public Object getValue() {
		return m_value;
	}
	
	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return m_timestamp;
	}
	
	/**
	 * @return the attribute information for this object
	 */
	public AttributeInfo getAttributeInfo() {
		return m_attributeInfo;
	}

	public String toString() {
		// The format is "<qualified name> <value>@<timestamp>". A null attribute info throws here.
		return m_attributeInfo.getAttributeName().getQualifiedName()+" "+getValue()+"@"+m_timestamp; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
