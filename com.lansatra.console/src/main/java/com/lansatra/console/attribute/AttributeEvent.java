package com.lansatra.console.attribute;

/**
 * Immutable class serving as event message for events.
 */
public class AttributeEvent {
	/**
	 * The fields are final, but the value object is held by reference, not copied.
	 */
	private final long m_timestamp;

	private final AttributeSubscription m_source;

	private final Object m_value;

	public AttributeEvent(final AttributeSubscription source, long timestamp,
			Object value) {
		m_source = source;
		m_timestamp = timestamp;
		m_value = value;
	}

	/**
	 * Get the attribute subscription we're listening to.
	 */
	public AttributeSubscription getSource() {
		return m_source;
	}

	/**
	 * The timestamp of when the attribute was modified.
	 */
	public long getTimestamp() {
		return m_timestamp;
	}

	/**
	 * Get the new or old value of the attribute.
	 */
	public Object getValue() {
		return m_value;
	}

	/**
	 * return a human friendly string description.
	 */
	public String toString() {
		// The source's info is followed directly by the timestamp, with no separator.
		StringBuffer buff = new StringBuffer("AttributeEvent: [");
		buff
				.append(m_source != null ? m_source.getAttributeInfo()
						.toString() : "").append(getTimestamp()).append(", ").append(
				getValue()).append("]");

		return buff.toString();
	}

	public boolean equals(final Object theOtherGuy) {
		if (theOtherGuy == null) {
			return false;
		}
		// The classes must match exactly, so an AttributeExceptionEvent never equals a plain
		// AttributeEvent.
		if (getClass() != theOtherGuy.getClass()) {
			return false;
		}
		final AttributeEvent theOtherAttributeEvent = (AttributeEvent) theOtherGuy;
		if (m_timestamp != theOtherAttributeEvent.m_timestamp) {
			return false;
		}
		// There is both a source and another source
		if (m_source != null && theOtherAttributeEvent.m_source != null) {
			// If both sources are the same then true, else false
			if (!m_source.equals(theOtherAttributeEvent.m_source)) {
				return false;
			}
			// There is no source or only one of them
		} else {
			// If only one of them is null, false, else true
			if (m_source != theOtherAttributeEvent.m_source) {
				return false;
			}
		}

		if (m_value != null && theOtherAttributeEvent.m_value != null) {
			if (!m_value.equals(theOtherAttributeEvent.m_value)) {
				return false;
			}
		} else {
			// If only one of them is null, false, else true
			if (m_value != theOtherAttributeEvent.m_value) {
				return false;
			}
		}
		// If we get here everything is OK
		return true;
	}

}
