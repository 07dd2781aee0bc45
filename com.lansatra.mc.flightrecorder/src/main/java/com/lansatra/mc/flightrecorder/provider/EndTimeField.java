/*
 * Exposes each event's end timestamp as a synthetic numeric timestamp field, "(endTime)"; every
 * provider EventType adds one when built, and getValue reads it directly from the event.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;

/**
 * The end time of the event, "(endTime)".
 */
public final class EndTimeField extends Field {

	public EndTimeField(IEventType type) {
		// EventType keys fields by identifier, so a later field added as "(endTime)" replaces this
		// one.
		super(type, "(endTime)"); //$NON-NLS-1$
		setName("End Time");
		setDescription("The end time of the event, when it was committed");
		setFieldType(FieldType.NUMERIC);
		setContentType(UnitLookup.TIMESTAMP.getIdentifier());
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		return event.getEndTimestamp();
	}
}
