/*
 * Holds an event producer's identity, texts and display color together with its event types, which
 * are keyed by integer id.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.EventAppearance;
import com.lansatra.mc.flightrecorder.spi.IProducer;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A producer of {@link com.lansatra.mc.flightrecorder.spi.IEvent}s.
 */
public final class Producer implements IProducer {

	private String m_uriString;
	/**
	 * These empty defaults are always replaced in the constructor, so a null argument leaves the
	 * field null.
	 */
	private String m_description = ""; //$NON-NLS-1$
	private String m_name = ""; //$NON-NLS-1$
	private final Map<Integer, EventType> m_eventTypes = new HashMap<Integer, EventType>();
	private final Integer m_identifier;
	private Color m_color = Color.GREEN;
	
	public Producer(int id, String name, String description, String uri) {
		this.m_identifier = id;
		this.m_name = name;
		this.m_description = description;
		this.m_uriString = uri;
		// The color comes from EventAppearance keyed by the uri; green is used when there is no
		// uri.
		if (uri != null) {
			m_color = EventAppearance.getColor(uri);
		} else {
			m_color = Color.GREEN;
		}
	}

	public String getDescription() {
		return m_description;
	}

	public int getId() {
		// The boxed identifier is unboxed here.
		return m_identifier;
	}

	public String getName() {
		return m_name;
	}

	public String getURIString() {
		return m_uriString;
	}
	
	public Color getColor() {
		return m_color;
	}

	public Collection<EventType> getEventTypes() {
		// This is a live view of the map values, so types created later appear in it.
		return m_eventTypes.values(); 
	}

	public boolean hasEventType(int typeId) {
		return m_eventTypes.containsKey(typeId);
	}
	
	/**
	 * Returns the existing type for the id, or creates one bound to this producer and registers
	 * it, so repeated calls for one id give the same instance.
	 */
	public EventType createEventType(int typeId) {
		EventType type = m_eventTypes.get(typeId);
		if (type == null) {
			type = new EventType(this, typeId);
			m_eventTypes.put(typeId, type);
		}
		return type;
	}
	
}
