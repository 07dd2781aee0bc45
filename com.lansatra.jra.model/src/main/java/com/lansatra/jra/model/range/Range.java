package com.lansatra.jra.model.range;

import java.util.Date;

/**
 * Implements an inmutable range based on two long values representing a start- and stoptime,
 * typically the start and stop time of something.
 * The times represents can be negative as well as positive.
 * 
 */
public final class Range implements IRange, Cloneable {
	private final long m_startTimestamp;
	private final long m_endTimestamp;

	/**
	 * Constructor
	 */
	public Range(long startTimestamp, long endTimestamp) {
		// Checked only when assertions are enabled. Otherwise a reversed range is accepted.
		assert startTimestamp <= endTimestamp;
    m_startTimestamp = startTimestamp;
		m_endTimestamp = endTimestamp;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		assert o != null;
		long anotherTimestamp = ((IRange) o).getStartTimestamp();
		// Orders by start timestamp only, so ranges with equal starts and different ends compare
		// as 0. A non-IRange argument throws ClassCastException.
		return (m_startTimestamp < anotherTimestamp ? -1 : (m_startTimestamp == anotherTimestamp ? 0 : 1));
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return formatRange(this);
	}

	public long getDuration() {
		// Either unbounded end gives INFINITE_DURATION instead of the arithmetic difference.
		if (m_startTimestamp == NEGATIVE_INFINITY || m_endTimestamp == POSITIVE_INFINITY) {
			return IRange.INFINITE_DURATION;
		}
		return m_endTimestamp - m_startTimestamp;
	}

	public long getEndTimestamp() {
		return m_endTimestamp;
	}

	public long getStartTimestamp() {
		return m_startTimestamp;
	}

	public long getDuration(IRange cropRange) {
		return getDuration(cropRange, this);
	}

	public Object clone() {
		// CloneNotSupportedException cannot occur since this class implements Cloneable
		try {
		  return super.clone();
		} catch (CloneNotSupportedException cnse) {
			throw new Error("Should not happen.", cnse);
		}
	}

	/**
	 * Gets the duration of the overlap between range2 and range1, or INFINITE_DURATION if
	 * the overlap is unbounded.
	 */
	public static long getDuration(IRange range1, IRange range2) {
		// The overlap is unbounded only where both ranges are open at the same end. Example:
		// range1 [-inf,+inf] or [10,20] with range2 [15,20] gives 5. Disjoint ranges give 0.
		if (range1.getStartTimestamp() == NEGATIVE_INFINITY && range2.getStartTimestamp() == NEGATIVE_INFINITY) {
			return INFINITE_DURATION;
	  } else if (range1.getEndTimestamp() == POSITIVE_INFINITY && range2.getEndTimestamp() == POSITIVE_INFINITY) {
	  	return INFINITE_DURATION;
		} else {
			// choose the latest of the two starts
			long overlapStart = Math.max(range2.getStartTimestamp(), range1.getStartTimestamp());
			// choose the earliest of the two ends
			long overlapEnd = Math.min(range2.getEndTimestamp(), range1.getEndTimestamp());
			long result = overlapEnd - overlapStart;
			return result < 0 ? 0 : result;
		}
	}

	private static String getTimeAsString(long timestamp) {
		if (timestamp == NEGATIVE_INFINITY) {
			return "-Infinity";
		}
		if (timestamp == POSITIVE_INFINITY) {
			return "+Infinity";
		}
		// Nasty workaround, because Date is limited to millis
		return new Date(timestamp/1000000) .toString() + " " + (timestamp%1000000)/(double) 1000 + " ms";
	}

  /**
   * Render a range as a String.
   */
  public static String formatRange(final IRange r) {
    return "[" + getTimeAsString(r.getStartTimestamp()) + ", " + getTimeAsString(r.getEndTimestamp()) + "]";
  }

}
