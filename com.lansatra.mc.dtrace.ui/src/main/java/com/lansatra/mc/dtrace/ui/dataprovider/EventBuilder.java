/*
 * Turns one event type's parsed DTrace records into events. Begin records wait in a map keyed by
 * the fields they share with the end list; a matching end record removes its begin, and both value
 * arrays are merged into one event spanning the two timestamps. Instant records become zero-length
 * events at once, finishEvents closes begins still waiting, and setOffset shifts every emitted
 * timestamp.
 */
package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.dtrace.events.code.FieldDescriptor;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class EventBuilder {

	private final static class Indices {

		public Indices(int[] values, int[] keys) {
			this.values = values;
			this.keys = keys;
		}

		final int[] values;
		final int[] keys;
	}

	private final Map<EventValues, EventValues> m_valueLookup = new HashMap<>();
	private final EventType m_type;
	private final IEventFactory m_factory;
	private final int m_size;
	private final Indices m_beginIndices;
	private final Indices m_endIndices;
	private long m_offset;

	EventBuilder(EventType type, List<FieldDescriptor> beginFields,
			List<FieldDescriptor> endFields,
			List<FieldDescriptor> allFields, IEventFactory factory) {
		m_beginIndices = createIndices(allFields, beginFields, endFields);
		m_endIndices = createIndices(allFields, endFields, beginFields);
		m_size = allFields.size();
		m_type = type;
		m_factory = factory;
	}

	/**
	 * For the primary list, values gives each field's slot in allFields, and keys gives the
	 * positions within the primary list of fields also in secondary. With allFields [thread, a,
	 * b], begin [thread, a] and end [thread, b], begin gets values [0, 1] and keys [0], end gets
	 * values [0, 2] and keys [0], so pairs match on thread.
	 */
	private Indices createIndices(List<FieldDescriptor> allFields,
			List<FieldDescriptor> prim, List<FieldDescriptor> secondary) {
		int[] values = new int[prim.size()];
		for (int n = 0; n < values.length; n++) {
			FieldDescriptor fd = prim.get(n);
			values[n] = allFields.indexOf(fd);
		}
		List<Integer> b = new ArrayList<>();
		for (int i = 0; i < prim.size(); i++) {
			FieldDescriptor f = prim.get(i);
			if (secondary.contains(f)) {
				b.add(i);
			}
		}
		int[] array = createIntArray(b);
		return new Indices(values, array);
	}

	private int[] createIntArray(List<Integer> b) {
		int[] array = new int[b.size()];
		for (int n = 0; n < array.length; n++) {
			array[n] = b.get(n);
		}
		return array;
	}

	IEvent addBegin(long timestamp, Object[] values) {
		EventValues key = new EventValues(m_type, m_beginIndices.keys, values,
				timestamp);
		// A later begin with equal key fields replaces the waiting one; begins never yield an
		// event themselves.
		m_valueLookup.put(key, key);

		return null;
	}

	IEvent addEnd(long timestamp, Object[] values) {
		EventValues endKey = new EventValues(m_type, m_endIndices.keys, values,
				timestamp);
		EventValues beginKey = m_valueLookup.remove(endKey);

		if (beginKey != null) {
			return buildEvent(beginKey, endKey);
		}
		return null;
	}

	private IEvent buildEvent(EventValues begin, EventValues end) {
		Object[] beginValues = begin.getValues();
		Object[] endValues = end.getValues();

		int[] beginIndices = m_beginIndices.values;
		int[] endIndices = m_endIndices.values;

		Object[] values = new Object[m_size];

		for (int n = 0; n < beginValues.length; n++) {
			int index = beginIndices[n];
			values[index] = beginValues[n];
		}

		// End values are written after begin values, so for a field in both lists the end record's
		// value is kept.
		for (int n = 0; n < endValues.length; n++) {
			int index = endIndices[n];
			values[index] = endValues[n];
		}

		// A begin later than its end yields null, and finishEvents passes such nulls on.
		if (begin.getTimestamp() > end.getTimestamp()) {
			return null;
		}

		return createEvent(begin.getTimestamp() + m_offset,
				end.getTimestamp() + m_offset, values);
	}

	IEvent addInstant(long timestamp, Object[] values) {
		return createEvent(m_offset + timestamp, m_offset + timestamp, values);
	}

	private IEvent createEvent(long startTime, long endTime, Object... values) {
		return m_factory.createEvent(startTime, endTime, m_type, values);
	}

	public void setOffset(long offset) {
		m_offset = offset;
	}

	public Collection<EventValues> getValues() {
		return m_valueLookup.values();
	}

	public List<IEvent> finishEvents(long endTimestamp) {
		List<IEvent> events = new ArrayList<>();
		// An end with no keys or values leaves the merged array holding only begin values; the
		// waiting begins stay in the map.
		EventValues endValue = new EventValues(m_type, new int[0],
				new Object[0], endTimestamp);
		for (EventValues beginValue : m_valueLookup.values()) {
			events.add(buildEvent(beginValue, endValue));
		}
		return events;
	}

	public EventType getEventType() {
		return m_type;
	}
}
