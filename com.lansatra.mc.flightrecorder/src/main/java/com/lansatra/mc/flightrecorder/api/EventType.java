/*
 * Holds an event type's identity (id, name, description, path, producer) and a map of retrievers
 * keyed by attribute identifier. The constructor registers the start-time and duration retrievers.
 * Each retriever built here carries a ValueDescriptor with a name, an identifier in parentheses,
 * the LONG data type and the timespan content type, and reads its value from the event passed in.
 * Further retrievers can be registered with addRetriver, and getRetriever looks them up by
 * identifier.
 */
package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IProducer;
import com.lansatra.mc.flightrecorder.spi.IRetriever;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

class EventType {

	private final String m_name;
	private final String m_description;
	private final int m_eventTypeIdentifier;
	private final String m_path;
	private final IProducer m_producer;
	/**
	 * Keyed by each retriever's getAttributeIdentifier(), so a second retriever with the same
	 * identifier replaces the first.
	 */
	private final HashMap<String, IRetriever> m_retrivers;

	public EventType(IProducer producer, int eid, String path, String name,
			String description) {
		m_name = name;
		m_description = description;
		m_eventTypeIdentifier = eid;
		m_path = path;
		m_producer = producer;
		// The map and m_path must both be set before the two addRetriver calls. The retriever
		// factories read getPath(), and addRetriver writes into the map.
		m_retrivers = new HashMap<String, IRetriever>();	
		addRetriver(createStartTimeRetriever(this));
		addRetriver(createDurationRetriverRetriever(this));

	}

	/**
	 * Computes end minus start on every call, e.g. 100 and 250 give 150. It does not use
	 * IEvent.getDuration.
	 */
	public IRetriever createDurationRetriverRetriever(
			final EventType eventType) {
		ValueDescriptor d = new ValueDescriptor();
		d.setName("Duration");
		d.setDescription("The time the event took");
		d.setIdentifier("(duration)");
		d.setDataType(DataType.LONG);
		d.setContentType(UnitLookup.TIMESPAN
				.getIdentifier());
		return new Retriever(d, eventType.getPath()) {
			@Override
			public Object getValue(IEvent event) {
				return event.getEndTimestamp() - event.getStartTimestamp();
			}
		};
	}

	/**
	 * Returns the event's start timestamp, boxed as a Long.
	 */
	public IRetriever createStartTimeRetriever(final EventType eventType) {
		ValueDescriptor d = new ValueDescriptor();
		d.setName("Start Time");
		d.setDescription("The start time of the event");
		d.setIdentifier("(startTime)");
		d.setDataType(DataType.LONG);
		d.setContentType(UnitLookup.TIMESPAN
				.getIdentifier());
		return new Retriever(d, eventType.getPath()) {

			@Override
			public Object getValue(IEvent event) {
				return event.getStartTimestamp();
			}
		};
	}

	/**
	 * Only the path of the given type is used, so any IEventType will do.
	 */
	public IRetriever createEndTimeRetriever(final IEventType eventType) {
		ValueDescriptor d = new ValueDescriptor();
		d.setName("End Time");
		d.setDescription("The end time of the event, when it was committed");
		d.setIdentifier("(endTime)");
		d.setDataType(DataType.LONG);
		d.setContentType(UnitLookup.TIMESPAN
				.getIdentifier());
		return new Retriever(d, eventType.getPath()) {
			@Override
			public Object getValue(IEvent event) {
				return event.getEndTimestamp();
			}
		};
	}

	/**
	 * Put into the map under the retriever's own identifier; an existing entry with that key is
	 * overwritten.
	 */
	public void addRetriver(IRetriever retriever) {
		this.m_retrivers.put(retriever.getAttributeIdentifier(), retriever);
	}

	public Color getColor() {
		return Color.RED;
	}

	public String getDescription() {
		return m_description;
	}

	/**
	 * Fixed at 0 rather than counted.
	 */
	public int getEventCount() {
		return 0;
	}

	public Integer getId() {
		return m_eventTypeIdentifier;
	}

	public String getName() {
		return m_name;
	}

	public String getPath() {
		return m_path;
	}

	public IProducer getProducer() {
		return m_producer;
	}

	public IRetriever getRetriever(String key) {
		return m_retrivers.get(key);
	}

	/**
	 * Returns the live map, so changes made by callers alter later getRetriever lookups.
	 */
	public Map<String, IRetriever> getRetrivers() {
		return m_retrivers;
	}

	/**
	 * The symbol name is simply the path.
	 */
	public String getSymbolName() {
		return this.m_path;
	}

	/**
	 * These transition accessors return fixed values: -1 for the index and null for both names.
	 */
	public int getTransitionFromIndex() {
		return -1;
	}

	public String getTransitionFromName() {
		return null;
	}

	public String getTransitionToName() {
		return null;
	}

}
