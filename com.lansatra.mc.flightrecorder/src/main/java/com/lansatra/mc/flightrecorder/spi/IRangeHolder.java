/*
 * Collection of ranges that can be filled, cleared, checked for emptiness and asked for its first
 * and last range. It can be iterated in full or through a filter, a range and a selection. Two
 * filters accept every range or none, for callers that want no filtering or no results.
 */
package com.lansatra.mc.flightrecorder.spi;

import com.lansatra.mc.flightrecorder.api.RangeSelection;

import java.util.Collection;
import java.util.Iterator;

public interface IRangeHolder {

	public final static class AlwaysTrueFilter implements IRangeFilter {

		@Override
		public final boolean accept(IRange range) {
			return true;
		}
	};

	public final static class AlwaysFalseFilter implements IRangeFilter {

		@Override
		public final boolean accept(IRange range) {
			return false;
		}
	}

	/**
	 * Both filters have no state, so one shared instance of each can serve every caller.
	 */
	public static final AlwaysTrueFilter ALWAYS_TRUE_FILTER = new AlwaysTrueFilter();
	public static final AlwaysFalseFilter ALWAYS_FALSE_FILTER = new AlwaysFalseFilter();
	public static final double ALL_DURATIONS = 0.0;;

	public void addAll(Collection<IRange> ranges);
	
	public void add(IRange range);

	public Iterator<Object> iterator(IRangeFilter overlapFilter, IRange range, RangeSelection selection);

	public Iterator<Object> iterator();

	public void clear();

	public boolean isEmpty();

	public IRange getFirst();
	
	public IRange getLast();
}
