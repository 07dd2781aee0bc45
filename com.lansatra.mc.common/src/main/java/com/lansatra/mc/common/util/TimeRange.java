package com.lansatra.mc.common.util;

import java.util.Date;

/**
 * Represents a start and end timestamp. Immutable.
 *
 */
public final class TimeRange 
{
	/**
	 * Infinities sit at -2^62 and 2^62 - 1, so end - start of two values between them cannot
	 * overflow: (2^62 - 1) - (-2^62) = 2^63 - 1 = Long.MAX_VALUE.
	 */
	final static long NEGATIVE_INFINITY = 0xC000000000000000L;
	final static long POSITIVE_INFINITY = 0x3FFFFFFFFFFFFFFFL;
	final static long INFINITE_DURATION = 0x7FFFFFFFFFFFFFFFL;
	static final TimeRange INFINITE_RANGE = new TimeRange(NEGATIVE_INFINITY, POSITIVE_INFINITY);
	private final long m_startTimestamp;
	private final long m_endTimestamp;
	
	/**
	 * Constructs a TimeRange given start and end timestamps.
	 * @param start the start timestamp.
	 * @param end the end timestamp.
	 */
	public TimeRange(long start, long end)
	{
		// Checked only when assertions are enabled. Otherwise a start after end is stored as
		// given.
		assert(start <= end);
		m_startTimestamp = start;
		m_endTimestamp = end;
	}
	
	/**
	 * Returns a human-readable representation of this object.
	 * @return A human-readable representation.
	 */
	public String toString()
	{
		return formatRange(this);
	}
	
	/**
	 * Returns the duration of the time range. That is, the difference between
	 * the start and end timestamps.
	 * @return The duration of the time range.
	 */
	public long getDuration()
	{
		return calculateDuration(m_startTimestamp, m_endTimestamp);
	}
	
	/**
	 * Returns the end timestamp of the time range.
	 * @return The end timestamp.
	 */
	public long getEndTimestamp()
	{
		return m_endTimestamp;
	}
	
	/**
	 * Returns the start timestamp of the time range.
	 * @return The start timestamp.
	 */
	public long getStartTimestamp()
	{
		return m_startTimestamp;		
	}
	
	/**
	 * Returns a new time range, with the original start/end timestamps adjusted
	 * to fit a provided timestamp. If the provided timestamp is already within
	 * the original time range, the start and end timestamps will remain the
	 * same.
	 * @param newValue - The new timestamp to fit into the adjusted time range.
	 * @return A new TimeRange object.
	 */
	public TimeRange createExpanded(long newValue) {
		// The result always covers both the old range and newValue.
		long min = Math.min(m_startTimestamp, newValue);
		long max = Math.max(m_endTimestamp, newValue);
		return new TimeRange(min,max);
	}
	
	public static String formatRange(TimeRange timeRange)
	{
		return "[" + getTimeAsString(timeRange.getStartTimestamp()) + ", " + getTimeAsString(timeRange.getEndTimestamp()) + ']';
	}
	
	private static String getTimeAsString(long time)
	{
		// Infinities are recognised only by exact value.
		if (time == NEGATIVE_INFINITY)
		{
			return "-Infinity";
		}
		else if (time == POSITIVE_INFINITY)
		{
			return "+Infinity";
		}
		// Format a nanosecond timestamp as a date plus the sub-millisecond part in ms.
		return (new Date(time/1000000)).toString() + ' ' + ((time%1000000)/1000.0) + " ms";
	}
	
	private static long calculateDuration(long startTimestamp, long endTimestamp)
	{
    	// A range open at either end reports Long.MAX_VALUE, the same value as INFINITE_DURATION.
    	return (startTimestamp==NEGATIVE_INFINITY || endTimestamp==POSITIVE_INFINITY) ? Long.MAX_VALUE : endTimestamp - startTimestamp;
		
	}
}
