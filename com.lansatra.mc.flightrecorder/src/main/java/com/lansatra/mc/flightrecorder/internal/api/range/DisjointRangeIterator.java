/*
 * Walks a time-sorted range array between two computed indexes and yields only the entries the
 * filter accepts. The constructor binary searches the end timestamps for the first range that
 * reaches the start time. It searches the start timestamps for the last range that begins by the
 * end time. It then shifts both indexes by the selection's deltas, clamped to the array. If
 * hasNext rejects an entry it moves past it, so next only returns entries the filter accepts.
 */
package com.lansatra.mc.flightrecorder.internal.api.range;

import com.lansatra.mc.flightrecorder.api.RangeSelection;
import com.lansatra.mc.flightrecorder.spi.IRange;
import com.lansatra.mc.flightrecorder.spi.IRangeFilter;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class DisjointRangeIterator implements Iterator<Object> {

	private final IRange[] m_range;
	private final IRangeFilter m_filter;
	private final int m_lastIndex;
	private int m_index = -1;
	private int m_endIndex = -2;

	public DisjointRangeIterator(IRange[] range, IRangeFilter filter, RangeSelection selection, long startTime, long endTime) {
		m_range = range;
		m_lastIndex = m_range.length - 1;
		m_filter = filter;
		if (m_range.length == 0) {
			setHasNoNext();
		} else {
			// Every range lies wholly before the window or wholly after it, so nothing overlaps.
			if (m_range[0].getStartTimestamp() > endTime || m_range[m_lastIndex].getEndTimestamp() < startTime) {
				setHasNoNext();
			} else {
				// If the first range already reaches the start time, the search is skipped.
				if (m_range[0].getEndTimestamp() >= startTime) {
					m_index = addDelta(0, selection.getStartIndexDelta());
				} else {
					m_index = addDelta(getStartIndex(startTime), selection.getStartIndexDelta());
				}
				if (m_range[m_lastIndex].getStartTimestamp() <= endTime) {
					m_endIndex = addDelta(m_lastIndex, selection.getEndIndexDelta());
				} else {
					m_endIndex = addDelta(getEndIndex(endTime), selection.getEndIndexDelta());
				}
			}
		}
	}

	/**
	 * Clamps to [0, m_lastIndex], so with 10 ranges, index 8 plus delta 3 gives 9 and index 0
	 * minus 1 gives 0.
	 */
	private int addDelta(int index, int delta) {
		return Math.min(m_lastIndex, Math.max(0, index + delta));
	}

	/**
	 * Any start index greater than the end index makes the hasNext loop exit at once.
	 */
	private void setHasNoNext() {
		m_index = 1;
		m_endIndex = 0;
	}

	/**
	 * Example: ends [10,20,30] with start 15 gives a search result of 1, and range 1 ends at 20
	 * which is not before 15, so 1 is kept.
	 */
	private int getStartIndex(long startTime) {
		int index = binarySearch(startTime, true);
		// Step to the next range if the found one ends before the start time.
		if (m_range[index].getEndTimestamp() >= startTime) {
			return index;
		} else {
			return index + 1;
		}
	}

	private int getEndIndex(long endTime) {
		int index = binarySearch(endTime, false);
		// Return actual index of previous overlapping range, if applicable.
		if (m_range[index].getStartTimestamp() <= endTime) {
			return index;
		} else {
			return index - 1;
		}
	}

	public Object next() {
		if (hasNext()) {
			return m_range[m_index++];
		}
		throw new NoSuchElementException();
	}

	public boolean hasNext() {
		while (m_index <= m_endIndex) {
			if (m_filter.accept(m_range[m_index])) {
				return true;
			} else {
				m_index++;
			}
		}
		return false;
	}

	/**
	 * Returns an index with an exact match, or else the insertion point low. That point can be one
	 * past the last index, but the constructor's bounds checks keep both callers within the array.
	 */
	private int binarySearch(long value, boolean useEndValue) {
		int low = 0;
		int high = m_lastIndex;
		int middle = -1;
		while (low <= high) {
			middle = (low + high) >>> 1;
			long current = useEndValue ? m_range[middle].getEndTimestamp() : m_range[middle].getStartTimestamp();
			if (current == value) {
				return middle;
			} else if (current < value) {
				low = middle + 1;
			} else {
				high = middle - 1;
			}
		}
		return low;
	}

	public void remove() {
		throw new UnsupportedOperationException("Can not remove events from range.");
	}
}
