package com.lansatra.jra.model.la;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.jra.model.range.IRangeHolder;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the events of several range holders, one holder after the other, that overlap a range and
 * pass a filter (a null range or filter lets everything through).
 */
public class RangeIterator implements Iterator {

	private final Iterator m_holders;
	private final IRange m_range;
	private final IRangeFilter m_filter;
	private IRangeHolder m_currentHolder;
	private Iterator m_current;

	/**
	 * @param holders Collection of IRangeHolder
	 */
	public RangeIterator(Collection holders, IRange range, IRangeFilter filter) {
		m_holders = holders.iterator();
		m_range = range;
		m_filter = filter;
	}

	public boolean hasNext() {
		while (m_current == null || !m_current.hasNext()) {
			if (!m_holders.hasNext()) {
				return false;
			}
			m_currentHolder = (IRangeHolder) m_holders.next();
			m_current = m_currentHolder.iterator(m_filter, m_range);
		}
		return true;
	}

	/**
	 * The holder of the event that next() returns.
	 */
	public IRangeHolder getNextRangeHolder() {
		return hasNext() ? m_currentHolder : null;
	}

	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return m_current.next();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
