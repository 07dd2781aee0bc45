package com.lansatra.jra.model.range;

/**
 * Interface for a range object representing two timestamps, typically the start time and
 * stop time of something.
 * The timestamps are represented as raw longs.
 */
public interface IRange extends Comparable {
	/** 
	 * Represents the starting time of something which starts at negative infinity.
	 */
	public static final long NEGATIVE_INFINITY = -0x4000000000000000L;
	/**
	 * Represents a time to be positive infinity
	 */
	public static final long POSITIVE_INFINITY = 0x3FFFFFFFFFFFFFFFL;

	/**
	 * The bounds are -2^62 and 2^62 - 1, so end minus start is 2^63 - 1, exactly this value, and
	 * never overflows a long.
	 */
	public static final long INFINITE_DURATION = Long.MAX_VALUE;
	
	// IMMUTABLE - SINGLETON RANGE - the most useful default range value.
	public static final IRange INFINITE_RANGE = new Range(NEGATIVE_INFINITY, POSITIVE_INFINITY);

	public long getStartTimestamp();

	public long getEndTimestamp();

	public long getDuration(IRange cropRange);

	public long getDuration();
	
	public int compareTo(Object o);

	public String toString();
}
