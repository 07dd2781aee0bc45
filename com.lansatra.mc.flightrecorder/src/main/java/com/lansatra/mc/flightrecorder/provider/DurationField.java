/*
 * Exposes each event's duration as a synthetic numeric timespan field, "(duration)"; every
 * provider EventType adds one when built. getValue hands the work to the event.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;

/**
 * The duration of the event, "(duration)".
 */
public final class DurationField extends Field {

	public DurationField(IEventType type) {
		super(type, "(duration)"); //$NON-NLS-1$
		setName("Duration");
		setDescription("The time the event took");
		setFieldType(FieldType.NUMERIC);
		setContentType(UnitLookup.TIMESPAN.getIdentifier());
		setSynthetic(true);
	}

	@Override
	public Object getValue(IEvent event) {
		// For the provider's Event, this is end minus start, or Long.MAX_VALUE when either bound
		// is an infinity sentinel.
		return event.getDuration();
	}
}
