/*
 * Synthetic numeric field with the fixed identifier "(startTime)" whose values are event start
 * timestamps, tagged with the timestamp unit's content type.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;

/**
 * The start time of the event, "(startTime)".
 */
public final class StartTimeField extends Field {

	public StartTimeField(IEventType type) {
		super(type, "(startTime)"); //$NON-NLS-1$
		setName("Start Time");
		setDescription("The start time of the event");
		setFieldType(FieldType.NUMERIC);
		setContentType(UnitLookup.TIMESTAMP.getIdentifier());
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		// The long start timestamp is autoboxed to a Long.
		return event.getStartTimestamp();
	}
}
