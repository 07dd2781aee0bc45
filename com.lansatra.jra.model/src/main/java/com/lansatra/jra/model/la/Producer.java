package com.lansatra.jra.model.la;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A source of latency events, with its levels and event types.
 */
public class Producer {

	private final Short m_id;
	private final String m_name;
	private final List m_levels = new ArrayList();
	private final List m_eventTypes = new ArrayList();
	private final HashMap m_eventTypesById = new HashMap();

	public Producer(Short id, String name) {
		m_id = id;
		m_name = name;
	}

	public Short getId() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}

	public void addLevel(Level level) {
		m_levels.add(level);
	}

	public Collection getLevels() {
		return m_levels;
	}

	public void addEventType(EventType eventType) {
		m_eventTypes.add(eventType);
		m_eventTypesById.put(eventType.getId(), eventType);
	}

	public Collection getEventTypes() {
		return m_eventTypes;
	}

	/**
	 * @return the event type with the id, null when there is none
	 */
	public EventType getEventType(int id) {
		return (EventType) m_eventTypesById.get(Integer.valueOf(id));
	}

	public String toString() {
		return m_name;
	}
}
