package com.lansatra.mc.console.ext.coherence.model;

/**
 * View's abstracted model for viewing an attribute (key/value pair) for a table item.
 */
public class CoherenceNodeDataModel {

	private final String m_key;
	private final Object m_value;

	public CoherenceNodeDataModel(String key, Object value) {
		m_key = key;
		m_value = value;
	}

	/**
	 * @return a data array starting with the key and ending with it's value (Object[2])
	 */
	public Object[] getData() {
		// Index 0 is the key and index 1 the value. The value may be null when the attribute read
		// failed.
		return new Object[] {m_key, m_value};

	}

}
