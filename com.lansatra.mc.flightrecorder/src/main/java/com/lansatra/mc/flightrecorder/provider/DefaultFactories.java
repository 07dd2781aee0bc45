package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventFactory;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;
import com.lansatra.mc.flightrecorder.spi.IFieldFactory;

/**
 * The event and field factories of the provider. The events keep their values in an array and the
 * value fields read them by position.
 */
public final class DefaultFactories {

	private DefaultFactories() {
	}

	/**
	 * @param valueCount
	 *            the number of values of each event; the values given are copied, so the caller may
	 *            reuse its array
	 */
	public static IEventFactory createEventFactory(final int valueCount) {
		return new IEventFactory() {
			public IEvent createEvent(long startTime, long endTime, IEventType eventType, Object[] values) {
				Object[] copy = new Object[valueCount];
				System.arraycopy(values, 0, copy, 0, Math.min(valueCount, values.length));
				return new Event(eventType, startTime, endTime, copy);
			}
		};
	}

	/**
	 * @param valueCount
	 *            the number of value fields the type will have (the number of values of its events)
	 * @return a factory whose n:th field reads the n:th event value and is added to the type
	 */
	public static IFieldFactory createFieldFactory(final EventType type, final int valueCount) {
		return new IFieldFactory() {
			private int m_nextIndex;

			public IField createValueField(String identifier, String path, String contentType, String name,
					String description, String relationalKey, FieldType fieldType, String[] properties) {
				ValueField field = new ValueField(type, identifier, m_nextIndex++);
				field.setPath(path);
				field.setContentType(contentType);
				field.setName(name);
				field.setDescription(description);
				field.setRelationalKey(relationalKey);
				field.setFieldType(fieldType);
				for (String property : properties) {
					field.setProperty(property, Boolean.TRUE);
				}
				type.addField(field);
				return field;
			}
		};
	}
}
