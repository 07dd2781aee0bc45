/*
 * Wraps an event type path; equals, hashCode and toString all come from the wrapped string alone.
 */
package com.lansatra.mc.rjmx.services.flr;

/**
 * Identifies an event type, by its path.
 */
public final class EventTypeID {
	private final String m_id;

	public EventTypeID(String id) {
		m_id = id;
	}

	public boolean equals(Object o) {
		return o instanceof EventTypeID && m_id.equals(((EventTypeID) o).m_id);
	}

	public int hashCode() {
		return m_id.hashCode();
	}

	public String toString() {
		return m_id;
	}
}
