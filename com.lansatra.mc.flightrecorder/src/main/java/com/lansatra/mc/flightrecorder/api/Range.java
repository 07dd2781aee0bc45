package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.internal.api.range.RangeToolkit;
import com.lansatra.mc.flightrecorder.spi.IRange;

/**
 * This is a class holding a (very much immutable) range.
 */
public final class Range implements IRange {

	/**
	 * Both fields are final and the class is final, so a Range never changes after construction.
	 */
	private final long m_startTimestamp;

	private final long m_endTimestamp;

	/**
	 * Constructor.
	 * 
	 * @param start see {@link Range#getStartTimestamp()}
	 * @param end see {@link Range#getEndTimestamp()}
	 */
	public Range(long start, long end) {
		// Checked only when assertions are enabled. Otherwise an inverted range is stored as
		// given.
		assert start <= end;
		m_startTimestamp = start;
		m_endTimestamp = end;
	}

	@Override
	public String toString() {
		return RangeToolkit.formatRange(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.mc.flightrecorder.spi.IRange#getDuration()
	 */
	public long getDuration() {
		return RangeToolkit.calculateDuration(m_startTimestamp, m_endTimestamp);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.mc.flightrecorder.spi.IRange#getEndTimestamp()
	 */
	public long getEndTimestamp() {
		return m_endTimestamp;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.mc.flightrecorder.spi.IRange#getStartTimestamp()
	 */
	public long getStartTimestamp() {
		return m_startTimestamp;
	}

	/**
	 * Delegates to RangeToolkit.cropRange with the crop range first and this range second.
	 */
	public long getDuration(IRange cropRange) {
		return RangeToolkit.cropRange(cropRange, this);
	}
}
