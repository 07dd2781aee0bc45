/*
 * Collects ranges in the order they are added and returns them through iterators. It also reports
 * whether any were added and which was added first and which last. Adds go into fixed chunks of 64
 * slots, and full chunks are kept in a linked list. Every read calls prepareToIterate first, which
 * copies the chunks into one flat array after any ranges flattened earlier. A plain unfiltered
 * request iterates that array directly. Any other request goes through DisjointRangeIterator. That
 * iterator binary searches the array, so ranges must be added in time order.
 */
package com.lansatra.mc.flightrecorder.internal.api.range;

import com.lansatra.mc.flightrecorder.api.RangeSelection;
import com.lansatra.mc.flightrecorder.spi.IRange;
import com.lansatra.mc.flightrecorder.spi.IRangeFilter;
import com.lansatra.mc.flightrecorder.spi.IRangeHolder;
import com.lansatra.mc.flightrecorder.util.ArrayIterator;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class DisjointRangeHolder implements IRangeHolder {
	/**
	 * Sentinel for m_currentIndex meaning no chunk is pending, so everything added so far is
	 * already in m_rangeArray.
	 */
	private static final int PRERAPED_FOR_ITERATION = Integer.MAX_VALUE;
	private static final IRange[] EMPTY_RANGE_ARRAY = new IRange[0];
	private static final int CAPACITY = 64;

	// aidMem for collecting stuff before constructing m_rangeArray
	// after that we will not need it and model will only be disposed and read.
	private LinkedList<Object> m_linkedArrayList;

	/**
	 * Flattened ranges, rebuilt as a new array on each prepare, so iterators handed out earlier
	 * keep the old array.
	 */
	private IRange[] m_rangeArray = EMPTY_RANGE_ARRAY;

	/**
	 * Chunk currently being filled, with m_currentIndex counting its used slots.
	 */
	private IRange[] m_currentArray = EMPTY_RANGE_ARRAY;
	private int m_currentIndex = PRERAPED_FOR_ITERATION;

	public boolean isEmpty() {
		prepareToIterate();
		if (m_rangeArray == null || m_rangeArray.length == 0) {
			return true;
		}
		return false;
	}

	public Iterator<Object> iterator(IRangeFilter filter, IRange range, RangeSelection selection) {
		prepareToIterate();
		// Identity checks on the shared constants; any other filter, range or selection takes the
		// searching iterator.
		if (range == IRange.INFINITE_RANGE && filter == IRangeHolder.ALWAYS_TRUE_FILTER
				&& selection == RangeSelection.NORMAL) {
			return new ArrayIterator<Object>(m_rangeArray);
		}
		return new DisjointRangeIterator(m_rangeArray, filter, selection, range.getStartTimestamp(), range.getEndTimestamp());
	}

	public Iterator<Object> iterator() {
		prepareToIterate();
		return new ArrayIterator<Object>(m_rangeArray);
	}

	/**
	 * A full or missing chunk, or the sentinel index, falls to the else branch, which starts a new
	 * 64-slot chunk.
	 */
	public void add(IRange range) {
		if (m_currentArray != null && m_currentIndex < m_currentArray.length) {
			m_currentArray[m_currentIndex++] = range;
		} else {
			// Just after construction, clear or a prepare there is no chunk list, so a new one is
			// started and the previous chunk is not kept.
			if (m_currentIndex == PRERAPED_FOR_ITERATION) {
				m_linkedArrayList = new LinkedList<Object>();
			} else {
				m_linkedArrayList.add(m_currentArray);
			}
			m_currentArray = new IRange[CAPACITY];
			m_currentArray[0] = range;
			m_currentIndex = 1;
		}

	}

	public void addAll(Collection<IRange> ranges) {
		throw new UnsupportedOperationException("AddAll is not supported");
	}

	public void clear() {
		m_linkedArrayList = null;
		m_rangeArray = EMPTY_RANGE_ARRAY;

		m_currentArray = null;
		m_currentIndex = PRERAPED_FOR_ITERATION;
	}

	/**
	 * Worked example: 130 adds from empty leave 2 full chunks in the list and 2 used slots, so
	 * newSize = 64*2 + 2 + 0 = 130.
	 */
	private void prepareToIterate() {
		if (m_currentIndex != PRERAPED_FOR_ITERATION) {
			int newSize = m_linkedArrayList.size() > 0 ? CAPACITY * m_linkedArrayList.size() : 0;
			// The partial chunk is appended last so the copy loop can recognise it as the final
			// element.
			m_linkedArrayList.add(m_currentArray);
			newSize += m_currentIndex;
			// Ranges flattened by an earlier read come first.
			newSize += m_rangeArray.length;
			IRange[] result = new IRange[newSize];
			System.arraycopy(m_rangeArray, 0, result, 0, m_rangeArray.length);
			if (!m_linkedArrayList.isEmpty()) {
				int index = m_rangeArray.length;
				Object last = m_linkedArrayList.getLast();
				int currentIndex = m_currentIndex;
				for (Object object : m_linkedArrayList) {
					if (object != last) {
						System.arraycopy(object, 0, result, index, CAPACITY);
					} else {
						// Only the filled slots of the last chunk are copied; advancing index by
						// 64 afterwards is harmless because the loop ends.
						System.arraycopy(object, 0, result, index, currentIndex);
					}
					index += CAPACITY;
				}
			}
			m_rangeArray = result;
			m_linkedArrayList = null;
			m_currentArray = null;
			m_currentIndex = PRERAPED_FOR_ITERATION;
		}
	}

	public IRange getFirst() {
		prepareToIterate();
		if (m_rangeArray.length > 0) {
			return m_rangeArray[0];
		}
		return null;
	}

	public IRange getLast() {
		prepareToIterate();
		if (m_rangeArray.length > 0) {
			return m_rangeArray[m_rangeArray.length - 1];
		}
		return null;
	}

}
