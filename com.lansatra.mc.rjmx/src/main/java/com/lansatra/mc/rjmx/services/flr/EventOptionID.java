package com.lansatra.mc.rjmx.services.flr;

/**
 * Identifies an option of an event type, by its key.
 */
public final class EventOptionID {
	private final String m_id;

	public EventOptionID(String id) {
		m_id = id;
	}

	public boolean equals(Object o) {
		return o instanceof EventOptionID && m_id.equals(((EventOptionID) o).m_id);
	}

	public int hashCode() {
		return m_id.hashCode();
	}

	public String toString() {
		return m_id;
	}
}
