/*
 * Exposes a repository's event storages as one stream. Each iteration opens a fresh iterator per
 * storage and merges them in a PriorityIterator keyed on start timestamp, and getValues hands the
 * event types to a new Values.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IValues;
import com.lansatra.mc.flightrecorder.spi.IView;
import com.lansatra.mc.flightrecorder.util.IPriorityProvider;
import com.lansatra.mc.flightrecorder.util.PriorityIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A view of the events of a repository. The storages are merged into one start time order.
 */
final class View implements IView {
	private static final IPriorityProvider<IEvent> START_TIME = new IPriorityProvider<IEvent>() {
		public long getPriority(IEvent event) {
			return event.getStartTimestamp();
		}
	};

	private final List<EventStorage> m_storages;
	private final Collection<IEventType> m_eventTypes;

	View(List<EventStorage> storages, Collection<IEventType> eventTypes) {
		m_storages = storages;
		m_eventTypes = eventTypes;
	}

	public Iterator<IEvent> iterator() {
		// A new merge is built on each call, so the view can be iterated repeatedly.
		return createIterator(m_storages);
	}

	public IValues<Object> getValues() {
		return new Values(m_eventTypes);
	}

	/**
	 * Shared with Values; the merged order is ascending only if every storage yields its events in
	 * start order.
	 */
	static Iterator<IEvent> createIterator(List<EventStorage> storages) {
		List<Iterator<IEvent>> iterators = new ArrayList<Iterator<IEvent>>(storages.size());
		for (EventStorage storage : storages) {
			iterators.add(storage.iterator());
		}
		return new PriorityIterator<IEvent>(iterators, START_TIME);
	}
}
