/*
 * A hidden, synthetic retriever that yields the event type it was built for. The same type is
 * returned for every event passed to getValue.
 */
package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;

public final class EventTypeRetriever extends Retriever {

	private final IEventType m_eventType;

	public EventTypeRetriever(IEventType eventType) {
		// The descriptor comes from a static helper because the super call must run before any
		// instance code. The path is taken from the type.
		super(createDescriptor(eventType), eventType.getPath());
		this.m_eventType = eventType;
	}

	public boolean getVisible() {
		return false;
	}

	@Override
	public boolean isSynthetic() {
		return true;
	}

	private static ValueDescriptor createDescriptor(IEventType eventType) {
		ValueDescriptor d = new ValueDescriptor();
		d.setName("Event Type");
		d.setDescription("The type the event is");
		d.setIdentifier("(eventType)");
		d.setDataType(DataType.STRUCT);
		d.setContentType("metadata");
		return d;
	}

	/**
	 * The event argument is ignored; the type fixed at construction is returned.
	 */
	@Override
	public Object getValue(IEvent event) {
		return m_eventType;
	}
}
