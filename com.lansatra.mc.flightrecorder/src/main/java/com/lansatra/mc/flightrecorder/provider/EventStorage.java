/*
 * Wraps an event array and hands out iterators over it: either over the whole array, or through
 * RangeIterator, which restricts by filter, time range and expansion.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.Expansion;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventFilter;
import com.lansatra.mc.flightrecorder.spi.ITimeRange;
import com.lansatra.mc.flightrecorder.util.AlwaysTrueFilter;
import com.lansatra.mc.flightrecorder.util.ArrayIterator;

import java.util.Iterator;

public final class EventStorage {
	private IEvent[] m_rangeArray;

	public EventStorage(IEvent[] events) {
		m_rangeArray = events;
	}

	public Iterator<IEvent> iterator(IEventFilter filter, ITimeRange range,
			Expansion expansion) {
		// The tests compare identity, so only the shared INFINITE_RANGE and AlwaysTrueFilter
		// instances take this path. An equal but distinct range or filter goes through
		// RangeIterator, whose binary search needs the array ordered by timestamp.
		if (range == ITimeRange.INFINITE_RANGE
				&& filter == AlwaysTrueFilter.getInstance()
				&& expansion == Expansion.NORMAL) {
			// This is a match all, use faster iterator interface.
			return new ArrayIterator<IEvent>(m_rangeArray);
		}
		return new RangeIterator(m_rangeArray, filter, expansion, range
				.getStartTimestamp(), range.getEndTimestamp());
	}

	public Iterator<IEvent> iterator() {
		return new ArrayIterator<IEvent>(m_rangeArray);
	}
}
