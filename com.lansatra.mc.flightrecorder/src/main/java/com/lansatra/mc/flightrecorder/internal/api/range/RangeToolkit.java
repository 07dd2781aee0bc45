package com.lansatra.mc.flightrecorder.internal.api.range;

import com.lansatra.mc.flightrecorder.spi.IRange;

import java.util.Date;

public class RangeToolkit {

	// An overlap that is open at either end yields an unbounded duration.
	public static long cropRange(IRange cropRange, IRange range) {
		// These are the values getTimeAsString prints as -Infinity and +Infinity.
		if (cropRange.getStartTimestamp() == -4611686018427387904L
				&& range.getStartTimestamp() == -4611686018427387904L) {
			return Long.MAX_VALUE;
		}
		if (cropRange.getEndTimestamp() == 4611686018427387903L
				&& range.getEndTimestamp() == 4611686018427387903L) {
			return Long.MAX_VALUE;
		}
		long maxStart = Math.max(range.getStartTimestamp(), cropRange.getStartTimestamp());
		long minEnd = Math.min(range.getEndTimestamp(), cropRange.getEndTimestamp());
		// A negative result means the ranges do not overlap, so it becomes 0. For example, [0,10]
		// cropped by [5,20] gives 5.
		long duration = minEnd - maxStart;
		return (duration < 0) ? 0 : duration;
	}

	public static String formatRange(IRange range) {
		return "[" + getTimeAsString(range.getStartTimestamp()) + ", " + getTimeAsString(range.getEndTimestamp()) + "]";
	}

	private static String getTimeAsString(long time) {
		if (time == -4611686018427387904L) {
			return "-Infinity";
		}
		if (time == 4611686018427387903L) {
			return "+Infinity";
		}
		// Date takes milliseconds, so the timestamp is divided by 1000000 first.
		return new Date(time / 1000000).toString() + " " + ((time) % 1000000) / 1000.0 + " ms";
	}

	public static long calculateDuration(long startTimestamp, long endTimestamp) {
		// Either open end returns Long.MAX_VALUE instead of subtracting.
		if (startTimestamp == -4611686018427387904L || endTimestamp == 4611686018427387903L) {
			return Long.MAX_VALUE;
		}
		return endTimestamp - startTimestamp;
	}

}
