/*
 * Static helpers for ranges whose bounds may be the infinity sentinels. They compute overlap
 * length, build a readable text form and give a duration that is unbounded when a bound is open.
 */
package com.lansatra.mc.flightrecorder.internal.api.range;

import com.lansatra.mc.flightrecorder.spi.IRange;

import java.util.Date;

public class RangeToolkit {

	// An overlap that is open at either end yields an unbounded duration.
	public static long cropRange(IRange cropRange, IRange range) {
		if (cropRange.getStartTimestamp() == IRange.NEGATIVE_INFINITY
				&& range.getStartTimestamp() == IRange.NEGATIVE_INFINITY) {
			return Long.MAX_VALUE;
		}
		if (cropRange.getEndTimestamp() == IRange.POSITIVE_INFINITY
				&& range.getEndTimestamp() == IRange.POSITIVE_INFINITY) {
			return Long.MAX_VALUE;
		}
		// Example: [0,100] and [40,200] give 100 - 40 = 60, while [0,10] and [20,30] give -10 and
		// are clamped to 0.
		long maxStart = Math.max(range.getStartTimestamp(), cropRange.getStartTimestamp());
		long minEnd = Math.min(range.getEndTimestamp(), cropRange.getEndTimestamp());
		long duration = minEnd - maxStart;
		return (duration < 0) ? 0 : duration;
	}

	public static String formatRange(IRange range) {
		return "[" + getTimeAsString(range.getStartTimestamp()) + ", " + getTimeAsString(range.getEndTimestamp()) + "]";
	}

	private static String getTimeAsString(long time) {
		if (time == IRange.NEGATIVE_INFINITY) {
			return "-Infinity";
		}
		if (time == IRange.POSITIVE_INFINITY) {
			return "+Infinity";
		}
		// The quotient by one million goes to Date as milliseconds, and the remainder divided by
		// 1000.0 is appended.
		return new Date(time / 1000000).toString() + " " + ((time) % 1000000) / 1000.0 + " ms";
	}

	public static long calculateDuration(long startTimestamp, long endTimestamp) {
		// Either open bound makes the duration Long.MAX_VALUE instead of a subtraction.
		if (startTimestamp == IRange.NEGATIVE_INFINITY || endTimestamp == IRange.POSITIVE_INFINITY) {
			return Long.MAX_VALUE;
		}
		return endTimestamp - startTimestamp;
	}

}
