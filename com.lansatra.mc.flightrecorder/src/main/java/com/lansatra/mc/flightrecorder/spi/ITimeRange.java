package com.lansatra.mc.flightrecorder.spi;

import com.lansatra.mc.flightrecorder.util.TimeRange;

/**
 * A span of time in nanoseconds. An open end is Long.MIN_VALUE / 2 (start) or Long.MAX_VALUE / 2
 * (end), so the duration of the infinite range is exactly Long.MAX_VALUE.
 */
public interface ITimeRange {

	public static final ITimeRange INFINITE_RANGE = new TimeRange(Long.MIN_VALUE / 2, Long.MAX_VALUE / 2);

	public long getStartTimestamp();

	public long getEndTimestamp();

	public long getDuration();
}
