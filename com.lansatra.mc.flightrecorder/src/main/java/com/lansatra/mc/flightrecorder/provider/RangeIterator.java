/*
 * Walks a timestamp-ordered event array from the first event whose end reaches the start time up
 * to where start timestamps reach the end time, skipping events the filter rejects. Expansion
 * widens this window: the constructor steps back over events before the range, and next counts
 * down a budget of events handed out past its end.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.Expansion;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventFilter;
import com.lansatra.mc.flightrecorder.util.AlwaysTrueFilter;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class RangeIterator implements Iterator<IEvent> {
	private final IEvent[] events;
	private final IEventFilter filter;
	private int index;
	private int firstIndexOutsideRange;
	private int eventsAfterRange;

	RangeIterator(IEvent[] events, IEventFilter filter,
			Expansion expansion, long startTime,
			long endTime) {
		this.events = events;
		// The always-true filter is replaced by null, so hasNext skips calling accept.
		this.filter = filter == AlwaysTrueFilter.getInstance() ? null : filter;
		// This is the number of events still allowed past the range end.
		eventsAfterRange = expansion.getEndIndexDelta();
		index = binarySearch(startTime, true);
		firstIndexOutsideRange = binarySearch(endTime, false);
		// Go back if we should expand range
		for (int i = 0; index > 0 && i > expansion.getStartIndexDelta(); i--) {
			while (--index > 0 && filter != null && !filter.accept(events[index])) {
				// Continue looking for an acceptable event
			}
		}
	}

	public IEvent next() {
		if (hasNext()) {
			// Events at or beyond the range end use up the expansion budget.
			if (index >= firstIndexOutsideRange) {
				eventsAfterRange--;
			}
			return events[index++];
		} else {
			throw new NoSuchElementException();
		}
	}

	public boolean hasNext() {
		// Rejected events are skipped by advancing index, so a true result leaves index on the
		// event that next will return.
		while (index < firstIndexOutsideRange
				|| (eventsAfterRange > 0 && index < events.length)) {
			if (filter == null || filter.accept(events[index])) {
				return true;
			} else {
				index++;
			}
		}
		return false;
	}

	/**
	 * Searches end timestamps for the start bound and start timestamps for the end bound. It
	 * returns an exact match's index or else the insertion point; for end timestamps 10, 20, 30
	 * and t=25, it returns 2.
	 */
	private int binarySearch(long t, boolean binarySearchStart) {
		int low = 0;
		int high = events.length - 1;

		while (low <= high) {
			int mid = (low + high) >>> 1;
			IEvent evt = events[mid];
			long otherT;
			if (binarySearchStart) {
				otherT = evt.getEndTimestamp();
			} else {
				otherT = evt.getStartTimestamp();
			}
			if (otherT == t)
				return mid;

			if (otherT < t)
				low = mid + 1;
			else
				high = mid - 1;
		}
		return low;
	}

	public void remove() {
		throw new UnsupportedOperationException(
				"Can not remove events from range.");
	}
}
