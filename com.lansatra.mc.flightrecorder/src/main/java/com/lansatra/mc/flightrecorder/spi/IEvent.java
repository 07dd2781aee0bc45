package com.lansatra.mc.flightrecorder.spi;

import com.lansatra.mc.flightrecorder.util.TimeRangeToolkit;

/**
 * An event of a recording: a time span, an event type and the values of the type's fields.
 */
public interface IEvent {

	public long getStartTimestamp();

	public long getEndTimestamp();

	public long getDuration();

	/**
	 * @return the part of the event's duration that lies within the range
	 */
	public default long getDuration(ITimeRange cropRange) {
		return TimeRangeToolkit.cropRange(cropRange, this);
	}

	public IEventType getEventType();

	/**
	 * @return the value of the field with the identifier, or null if the type has no such field
	 */
	public Object getValue(String identifier);

	public int getBitField();

	public void setBitField(int bitField);
}
