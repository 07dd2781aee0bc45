package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;
import com.lansatra.mc.flightrecorder.spi.IRange;
import com.lansatra.mc.flightrecorder.spi.ITimeRange;
import com.lansatra.mc.flightrecorder.util.TimeRangeToolkit;

/**
 * Provider implementation of {@link IEvent}.
 */
final class Event implements IEvent {
	private final IEventType m_eventType;
	private final long m_startTime;
	private final long m_endTime;
	private final Object[] m_values;
	/**
	 * Holds one bit per feature set that marks this event. Each FeatureSet sets or clears only its
	 * own mask bit.
	 */
	private int m_bitField;

	/**
	 * Create an event based on an event type, a start time, an end time and an
	 * array of values.
	 * 
	 * @param eventType
	 *            The associated event type.
	 * @param startTime
	 *            The associated start time.
	 * @param endTime
	 *            The associated end time.
	 * @param values
	 *            An array of values associated to each field of the eventType.
	 */
	Event(IEventType eventType, long startTime, long endTime, Object[] values) {
		m_eventType = eventType;
		m_startTime = startTime;
		m_endTime = endTime;
		m_values = values;
	}
	
	/**
	 * Positional lookup used by ValueField. The index must lie within the values array that was
	 * built for this event's type.
	 */
	Object getValue(int arrayIndex) {
		return m_values[arrayIndex];
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IEvent#getDuration(com.lansatra.mc.flightrecorder.spi.ITimeRange)
	 */
	public long getDuration(ITimeRange cropRange) {
		return TimeRangeToolkit.cropRange(cropRange, this);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IEvent#getEventType()
	 */
	public IEventType getEventType() {
		return m_eventType;
	}

	public int getBitField() {
		return m_bitField;
	}

	public void setBitField(int bitField) {
		this.m_bitField = bitField;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IEvent#getDuration()
	 */
	public long getDuration() {
		// If either bound equals its sentinel constant, the duration is reported as Long.MAX_VALUE
		// instead of being computed by subtraction.
		if (m_endTime == IRange.NEGATIVE_INFINITY ||
				m_startTime == IRange.POSITIVE_INFINITY) {
			return Long.MAX_VALUE;
		}
		return m_endTime - m_startTime;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IEvent#getEndTimestamp()
	 */
	public long getEndTimestamp() {
		return m_endTime;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IEvent#getStartTimestamp()
	 */
	public long getStartTimestamp() {
		return m_startTime;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IEvent#getValue(java.lang.String)
	 */
	public Object getValue(String identifier) {
		// An identifier unknown to the event type yields null rather than an exception.
		IField field = m_eventType.getField(identifier);
		if (field != null) {
			return field.getValue(this);
		} else {
			return null;
		}
	}
}
