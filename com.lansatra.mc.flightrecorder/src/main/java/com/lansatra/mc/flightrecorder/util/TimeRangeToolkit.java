package com.lansatra.mc.flightrecorder.util;

import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.ITimeRange;

public final class TimeRangeToolkit {

	private TimeRangeToolkit() {
	}

	/**
	 * An open start or end (the bounds of {@link ITimeRange#INFINITE_RANGE}) gives Long.MAX_VALUE.
	 */
	public static long calculateDuration(long startTimestamp, long endTimestamp) {
		if (startTimestamp == ITimeRange.INFINITE_RANGE.getStartTimestamp()
				|| endTimestamp == ITimeRange.INFINITE_RANGE.getEndTimestamp()) {
			return Long.MAX_VALUE;
		}
		return endTimestamp - startTimestamp;
	}

	/**
	 * @return the part of the event's duration within the range, 0 if they do not overlap, and
	 *         Long.MAX_VALUE for an overlap with an open end
	 */
	public static long cropRange(ITimeRange cropRange, IEvent event) {
		if ((cropRange.getStartTimestamp() == ITimeRange.INFINITE_RANGE.getStartTimestamp()
				&& event.getStartTimestamp() == ITimeRange.INFINITE_RANGE.getStartTimestamp())
				|| (cropRange.getEndTimestamp() == ITimeRange.INFINITE_RANGE.getEndTimestamp()
				&& event.getEndTimestamp() == ITimeRange.INFINITE_RANGE.getEndTimestamp())) {
			return Long.MAX_VALUE;
		}
		long maxStart = Math.max(event.getStartTimestamp(), cropRange.getStartTimestamp());
		long minEnd = Math.min(event.getEndTimestamp(), cropRange.getEndTimestamp());
		long duration = minEnd - maxStart;
		return duration < 0 ? 0 : duration;
	}
}
