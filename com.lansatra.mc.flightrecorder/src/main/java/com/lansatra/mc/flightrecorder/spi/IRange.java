package com.lansatra.mc.flightrecorder.spi;

import com.lansatra.mc.flightrecorder.api.Range;

public interface IRange {

	/**
	 * Bounds are -2^62 and 2^62-1, so end minus start is 2^63-1, exactly INFINITE_DURATION,
	 * without overflow.
	 */
	public static final long NEGATIVE_INFINITY = 0xC000000000000000L;

	public static final long POSITIVE_INFINITY = 0x3FFFFFFFFFFFFFFFL;

	public static final long INFINITE_DURATION = 0x7FFFFFFFFFFFFFFFL;

	public static final IRange INFINITE_RANGE = new Range(NEGATIVE_INFINITY, POSITIVE_INFINITY);

	public long getStartTimestamp();

	public long getEndTimestamp();

	/**
	 * Get a representative duration that can be used to sort ranges on length.
	 * 
	 * @param iRange
	 *            a range
	 * @return the duration
	 */
	public long getDuration(IRange iRange);
	
	public long getDuration();
}
