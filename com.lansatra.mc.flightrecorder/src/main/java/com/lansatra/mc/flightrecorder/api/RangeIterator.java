package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.internal.api.range.DisjointRangeHolder;
import com.lansatra.mc.flightrecorder.spi.IRange;
import com.lansatra.mc.flightrecorder.spi.IRangeFilter;
import com.lansatra.mc.flightrecorder.spi.IRangeHolder;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator for a view on a collection of range holders.
 * Iterates over all the holders in the collection.
 */
public final class RangeIterator implements Iterator<Object> {

	private static final class NullIterator implements Iterator<Object> {
		public boolean hasNext() {
			return false;
		}

		public Object next() {
			throw new NoSuchElementException();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Installed once every holder is exhausted, so hasNext stays false from then on.
	 */
	private final NullIterator NULL_ITERATOR = new NullIterator();
	private final IRange m_range;
	private final IRangeFilter m_filter;
	private Iterator<? extends Object> m_rangeCollectionsIterator;

	/**
	 * Starts empty so the first internalNext call moves straight to the first holder.
	 */
	private Iterator<? extends Object> m_rangeItemIterator = new NullIterator();
	
	/**
	 * Holder whose items m_rangeItemIterator currently yields.
	 */
	private IRangeHolder m_currentRangeHolder;

	private RangeSelection m_rangeSelection;

	/**
	 * Constructor.
	 * 
	 * @param rangeCollections
	 *            see {@link RangeIterator#getNextRangeHolder()}
	 * @param range
	 *            see {@link RangeIterator#next()}
	 * @param filter
	 *            see {@link RangeIterator#next()}
	 */
	public RangeIterator(Collection<? extends Object> rangeCollections,
			IRange range, IRangeFilter filter, RangeSelection rs) {
		// Every element must be a DisjointRangeHolder. Any other type fails here with
		// ClassCastException before iteration starts.
		for (Iterator iterator = rangeCollections.iterator(); iterator
				.hasNext();) {
			DisjointRangeHolder e = (DisjointRangeHolder) iterator.next();
			e.iterator();
		}
		m_rangeCollectionsIterator = rangeCollections.iterator();
		m_range = range;
		m_filter = filter;
		m_rangeSelection = rs;
		// Select first iterator
		internalNext();
	}

	/**
	 * @return The range holder of the events returned by the next call to {@link #next()} or
	 * <code>null</code> if there is no next event.
	 */
	public IRangeHolder getNextRangeHolder() {
		return m_currentRangeHolder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		// Reliable because internalNext runs after construction and after every next(), so an
		// empty current iterator means no holder has items left.
		return m_rangeItemIterator.hasNext();
	}

	/**
	 * Keeps m_rangeItemIterator pointing at a holder with items left, skipping holders whose
	 * filtered iterator is empty. Example: with holders A (empty) and B (2 items), the current
	 * holder is B after construction.
	 */
	private void internalNext() {
		if (!m_rangeItemIterator.hasNext()) { //try to find the next interesting iterator
			// The assignments in the condition advance both the current holder and its item
			// iterator. The loop stops at the first holder that has items.
			while (m_rangeCollectionsIterator.hasNext()
					&& !(m_rangeItemIterator = ((m_currentRangeHolder = (IRangeHolder) m_rangeCollectionsIterator
							.next()).iterator(m_filter, m_range,
							m_rangeSelection))).hasNext()) {
				// EMPTY
			}
			if (!m_rangeItemIterator.hasNext()) { //no luck:-(
				m_rangeItemIterator = NULL_ITERATOR;
				m_currentRangeHolder = null;
			}
		}
		//else continue as is
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		// The item is taken before advancing. internalNext may switch holders, and
		// getNextRangeHolder then describes the following item.
		Object object = m_rangeItemIterator.next();
		internalNext(); //prepare for next
		return object;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException("Remove not supported");
	}
}
