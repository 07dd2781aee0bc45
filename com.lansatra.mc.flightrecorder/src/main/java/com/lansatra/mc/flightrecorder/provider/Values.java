/*
 * Iterates chosen field values of events. Attributes are grouped by event-type path and resolved
 * to field arrays per matching type, and the storages of those types are merged by start time
 * through View.createIterator. Each event yields one value per attribute naming its type, in
 * attribute order, before the next event is read.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;
import com.lansatra.mc.flightrecorder.spi.IValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The values of chosen fields of the events of a view, in start time order of the events.
 */
final class Values implements IValues<Object> {
	private static final String SEPARATOR = "#"; //$NON-NLS-1$

	private final Collection<IEventType> m_eventTypes;
	private List<String> m_attributes = new ArrayList<String>();

	Values(Collection<IEventType> eventTypes) {
		m_eventTypes = eventTypes;
	}

	public void setAttribute(List<String> attributes) {
		m_attributes = attributes;
	}

	public Iterator<Object> iterator() {
		// Field identifiers per event type path, in attribute order.
		Map<String, List<String>> fieldsByPath = new HashMap<String, List<String>>();
		for (String attribute : m_attributes) {
			// Each attribute must contain the separator, since indexOf gives -1 otherwise and
			// substring throws. Only the first '#' splits, so "x/y#(startTime)" and "x/y#f" give
			// path x/y with fields [(startTime), f].
			int index = attribute.indexOf(SEPARATOR);
			String path = attribute.substring(0, index);
			List<String> fields = fieldsByPath.get(path);
			if (fields == null) {
				fields = new ArrayList<String>();
				fieldsByPath.put(path, fields);
			}
			fields.add(attribute.substring(index + SEPARATOR.length()));
		}
		final Map<IEventType, IField[]> fieldsByType = new HashMap<IEventType, IField[]>();
		List<EventStorage> storages = new ArrayList<EventStorage>();
		for (IEventType type : m_eventTypes) {
			List<String> identifiers = fieldsByPath.get(type.getPath());
			if (identifiers != null) {
				IField[] fields = new IField[identifiers.size()];
				for (int n = 0; n < fields.length; n++) {
					// A missing identifier leaves a null slot, which next turns into a null value.
					fields[n] = type.getField(identifiers.get(n));
				}
				fieldsByType.put(type, fields);
				// Only types named by an attribute contribute storages, and each such type must be
				// the provider EventType or the cast fails.
				storages.addAll(((EventType) type).getStorages());
			}
		}
		final Iterator<IEvent> events = View.createIterator(storages);
		return new Iterator<Object>() {
			private IEvent m_event;
			private IField[] m_fields;
			private int m_fieldIndex;

			public boolean hasNext() {
				return (m_fields != null && m_fieldIndex < m_fields.length) || events.hasNext();
			}

			public Object next() {
				// A new event is fetched only once every field of the current one has been
				// returned.
				if (m_fields == null || m_fieldIndex >= m_fields.length) {
					if (!events.hasNext()) {
						throw new NoSuchElementException();
					}
					m_event = events.next();
					m_fields = fieldsByType.get(m_event.getEventType());
					m_fieldIndex = 0;
				}
				IField field = m_fields[m_fieldIndex++];
				return field != null ? field.getValue(m_event) : null;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
}
