/*
 * Keeps a lane's events in one list, noting on each add whether start order broke, and sorts only
 * when a reader next needs order. getLast is tracked during add and never sorts. The filtered
 * iterator looks one match ahead, so hasNext only checks that index.
 */
package com.lansatra.jra.model.range;

import com.lansatra.jra.model.la.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An IRangeHolder over a list kept in start order (sorted again after additions, when next read).
 */
public class RangeHolder implements IRangeHolder {

	private final ArrayList m_ranges = new ArrayList();
	private boolean m_sorted = true;
	private IRange m_last;

	public void add(Event event) {
		// Only starts are compared; an event starting before the previously added one marks the
		// list unsorted.
		if (!m_ranges.isEmpty() && ((IRange) m_ranges.get(m_ranges.size() - 1)).compareTo(event) > 0) {
			m_sorted = false;
		}
		m_ranges.add(event);
		// Strict greater keeps the earlier-added event when ends tie.
		if (m_last == null || event.getEndTimestamp() > m_last.getEndTimestamp()) {
			m_last = event;
		}
	}

	public IRange getFirst() {
		List ranges = getSorted();
		return ranges.isEmpty() ? null : (IRange) ranges.get(0);
	}

	public IRange getLast() {
		return m_last;
	}

	public Iterator iterator() {
		return Collections.unmodifiableList(getSorted()).iterator();
	}

	public Iterator iterator(final IRangeFilter filter, final IRange range) {
		final List ranges = getSorted();
		return new Iterator() {
			private int m_index = -1;
			private int m_next = find(0);

			private int find(int from) {
				for (int n = from; n < ranges.size(); n++) {
					IRange r = (IRange) ranges.get(n);
					// The list is in start order, so the first range starting after the window's
					// end ends the scan.
					if (range != null && r.getStartTimestamp() > range.getEndTimestamp()) {
						return -1;
					}
					// Touching counts as overlap: with window [10,20], both [5,10] and [20,30]
					// pass.
					if ((range == null || r.getEndTimestamp() >= range.getStartTimestamp())
							&& (filter == null || filter.accept(r))) {
						return n;
					}
				}
				return -1;
			}

			public boolean hasNext() {
				return m_next != -1;
			}

			public Object next() {
				if (m_next == -1) {
					throw new NoSuchElementException();
				}
				m_index = m_next;
				m_next = find(m_index + 1);
				return ranges.get(m_index);
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	private List getSorted() {
		if (!m_sorted) {
			// Stable sort by start, so equal starts keep insertion order.
			Collections.sort(m_ranges);
			m_sorted = true;
		}
		return m_ranges;
	}
}
