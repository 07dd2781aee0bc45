package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.util.DisjointBuilder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The events of one event type and thread loaded from one chunk, in the order they were read.
 */
final class EventCollection implements Iterable<IEvent> {
	static final DisjointBuilder.IArrayFactory<IEvent> ARRAY_FACTORY = new DisjointBuilder.IArrayFactory<IEvent>() {
		public IEvent[] createArray(int length) {
			return new IEvent[length];
		}
	};

	private final ArrayList<IEvent> events = new ArrayList<IEvent>();

	void add(IEvent event) {
		events.add(event);
	}

	@Override
	public Iterator<IEvent> iterator() {
		return events.iterator();
	}
}
