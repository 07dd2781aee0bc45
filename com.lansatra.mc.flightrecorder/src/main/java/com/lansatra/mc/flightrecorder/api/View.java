package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.internal.api.range.PriorityIterator;
import com.lansatra.mc.flightrecorder.spi.IEventView;
import com.lansatra.mc.flightrecorder.spi.IRange;
import com.lansatra.mc.flightrecorder.spi.IRangeFilter;
import com.lansatra.mc.flightrecorder.spi.IRangeHolder;
import com.lansatra.mc.flightrecorder.util.IPriorityProvider;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *  A view on a collection of range holders. Can be used to
 *  get a view on all or a subset of the holders and
 *  order the events.
 */
public abstract class View implements IEventView {

	private IRange m_range;
	private IRangeFilter m_filter;
	private EventOrder m_eventOrder;
	private RangeSelection	m_rangeSelection;

	/**
	 * Create a view with the infinite range and always true filter.
	 * This means all events will match the resulting iterator.
	 */
	public View() {
		// The defaults match every event, impose no order and use the normal range selection.
		m_range = Range.INFINITE_RANGE;
		m_filter = IRangeHolder.ALWAYS_TRUE_FILTER;
		m_eventOrder = EventOrder.DONT_CARE;
		m_rangeSelection = RangeSelection.NORMAL;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lansatra.mc.flightrecorder.spi.IEventView#getRange()
	 */
	public IRange getRange() {
		return m_range;
	}

	public void setOrder(EventOrder order) {
		m_eventOrder = order;
	}

	public void setFilter(IRangeFilter filter) {
		m_filter = filter;
	}

	/**
	 * @param range the range to set
	 */
	public void setRange(IRange range) {
		m_range = range;
	}

	public Iterator iterator() {
		// The list is rebuilt on each call, so later changes to the holders show up in new
		// iterators.
		ArrayList<IRangeHolder> holders = createHolderList();
		switch (m_eventOrder) {
		case ORDER_BY_TRACK_ID:
		// Both orders take the same path: holders are walked one after another in list order.
		case DONT_CARE: {
			// A single holder's iterator is returned directly, without the RangeIterator wrapper.
			if (holders.size() == 1) {
				return holders.get(0).iterator(m_filter, m_range, m_rangeSelection);
			}
			return new RangeIterator(holders,
					m_range, m_filter, m_rangeSelection);
		}
		case ORDER_BY_TIME_ASCENDING:
		{
			// Every holder's iterator is created up front and merged by start time. With zero
			// holders, PriorityIterator receives an empty array.
			Iterator[] iterators = new Iterator[holders.size()];
			for (int n = 0; n < iterators.length; n++) {
				iterators[n] = holders.get(n).iterator(m_filter, m_range, m_rangeSelection);
			}
			if (iterators.length == 1) {
				 return iterators[0];
			} else {
				return new PriorityIterator(iterators, IPriorityProvider.ORDER_BY_START_TIME);
			}
		}
		// Any other order fails only when iterator() is called, not when it is set.
		default:
			throw new UnsupportedOperationException("Order " + m_eventOrder + " currently not supported");
		}
	}

	protected abstract ArrayList<IRangeHolder> createHolderList();

	/**
	 * @return the filter
	 */
	public IRangeFilter getFilter() {
		return m_filter;
	}

	/**
	 * @return the Order
	 */
	public EventOrder getOrder() {
		return m_eventOrder;
	}

	/**
	 * Takes effect only for iterators created after this call.
	 */
	public void setExpansion(RangeSelection expansion) {
		m_rangeSelection = expansion;
	}
}
