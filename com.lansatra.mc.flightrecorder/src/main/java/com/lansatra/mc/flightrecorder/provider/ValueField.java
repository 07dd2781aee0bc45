package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;

/**
 * The implementation of IField for the provider.
 */
final class ValueField extends Field {
	private final int m_index;

	/**
	 * Create a Field.
	 * 
	 * @param type
	 *            The type containing this field.
	 * @param identifier
	 *            A human readable string.
	 * @param index
	 *            The index of the value in the event's value array.
	 */
	public ValueField(IEventType type, String identifier, int index) {
		super(type, identifier);
		m_index = index;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.provider.Field#getValue(com.lansatra.mc.flightrecorder.spi.IEvent)
	 */
	@Override
	public Object getValue(IEvent event) {
		// Reads the value array at the index fixed at construction. This works only for provider
		// Event instances whose array covers that index.
		return ((Event) event).getValue(m_index);
	}
}
