/*
 * Immutable pair of start and end timestamps whose duration comes from TimeRangeToolkit.
 */
package com.lansatra.mc.flightrecorder.util;

import com.lansatra.mc.flightrecorder.spi.ITimeRange;

/**
 * An immutable time range in nanoseconds.
 */
public final class TimeRange implements ITimeRange {
	private final long m_startTimestamp;
	private final long m_endTimestamp;

	public TimeRange(long start, long end) {
		m_startTimestamp = start;
		m_endTimestamp = end;
	}

	public long getStartTimestamp() {
		return m_startTimestamp;
	}

	public long getEndTimestamp() {
		return m_endTimestamp;
	}

	public long getDuration() {
		// Example: (3, 10) gives 7, while a start of Long.MIN_VALUE / 2 gives Long.MAX_VALUE
		// whatever the end.
		return TimeRangeToolkit.calculateDuration(m_startTimestamp, m_endTimestamp);
	}

	@Override
	public String toString() {
		return "[" + m_startTimestamp + ", " + m_endTimestamp + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
