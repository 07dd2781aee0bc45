package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;

/**
 * The ProxyField is a field that delegates to the field with the same identifier in its event
 * type.
 */
final class ProxyField extends Field {
	private final IEventType m_eventType;

	public ProxyField(IEventType type, String identifier) {
		super(type, identifier);
		this.m_eventType = type;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.provider.Field#getValue(com.lansatra.mc.flightrecorder.spi.IEvent)
	 */
	@Override
	public Object getValue(IEvent event) {
		// The field is resolved by identifier on every call, so it always follows the field the
		// event type currently holds under that name.
		return m_eventType.getField(getIdentifier()).getValue(event);
	}

}
