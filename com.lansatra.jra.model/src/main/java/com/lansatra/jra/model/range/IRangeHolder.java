package com.lansatra.jra.model.range;

import com.lansatra.jra.model.la.Event;

import java.util.Iterator;

/**
 * Holds the events of one lane (one level of one thread, or of the garbage collector).
 */
public interface IRangeHolder {

	/** Keeps every range. */
	public static final IRangeFilter ALWAYS_TRUE_FILTER = new IRangeFilter() {
		public boolean accept(IRange range) {
			return true;
		}
	};

	public void add(Event event);

	/**
	 * @return the range that starts first, null when empty
	 */
	public IRange getFirst();

	/**
	 * @return the range that ends last, null when empty
	 */
	public IRange getLast();

	/**
	 * All ranges, in start order.
	 */
	public Iterator iterator();

	/**
	 * The ranges, in start order, that overlap the range and that the filter accepts; a null filter
	 * or range lets everything through.
	 */
	public Iterator iterator(IRangeFilter filter, IRange range);
}
