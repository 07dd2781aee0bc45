/*
 * Turns the array attributes "settings" and "recordings" of a source event type into two synthetic
 * event types, one event per array element, and hides the source type. While the base factory
 * installs hooks, it calls createValueDescriptors, which relabels the settings columns and records
 * where they sit. Later, as the hook converts each element, createEvent uses those recorded
 * positions to rewrite the raw values of setting events. The index fields are the state shared
 * between these two phases.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.api.Event;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.OptimizedEventType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptorToolkit;
import com.lansatra.mc.flightrecorder.spi.IEvent;

/**
 * Converts the JFR.settings event recorded to settings and recordings
 * 
 * 
 */
@SuppressWarnings("nls")
public final class ActiveRecordingEventFactory extends ArrayToEventFactory {
	/**
	 * Column positions inside a settings element, found by name in createValueDescriptors. A
	 * negative value means the column was absent. They stay zero until that method has run for the
	 * settings attribute.
	 */
	private int m_eventTypeAttributeIndex;
	private int m_thresholdAttributeIndex;
	private int m_periodAttributeIndex;
	private int m_stacktraceEnabledAttributeIndex;

	/**
	 * @param environment
	 *            the current environment.
	 * @param sourceTypePath
	 *            the event type path to extract
	 */
	public ActiveRecordingEventFactory(Environment environment, String sourceTypePath) {
		super(environment);
		// These names must be in the same order as the target descriptors set below. The first
		// becomes setting events and the second becomes recording events.
		setSourceAttributes("settings", "recordings");
		setSourceTypePath(sourceTypePath);
		setTargetEventTypeDescriptors(createSettingDescriptor(), createRecordingDescriptor());
		setRemoveSourceType(true);
	}

	private EventTypeDescriptor createSettingDescriptor() {
		// createEvent checks for this same id, 0x0f8e, to decide which events get patched, so the
		// two values must stay equal.
		EventTypeDescriptor type = new EventTypeDescriptor(0x0f8e);
		type.setName("Recording Setting");
		type.setDescription("Setting used for all ongoing/active flight recordings.");
		type.setPath("recordings/recording_setting");
		return type;
	}

	private EventTypeDescriptor createRecordingDescriptor() {
		EventTypeDescriptor type = new EventTypeDescriptor(0x0f90);
		type.setName("Flight Recording");
		type.setDescription("Information about an ongoing/active flight recording.");
		type.setPath("recordings/recording");
		return type;
	}

	/**
	 * Adds specific type conversions
	 *
	 * @param type
	 *            the given event type
	 * @param startTimestamp
	 *            the start timestamp.
	 * @param endTimestamp
	 *            the end timestamp.
	 * @param values
	 *            the values to create the event.
	 */
	@Override
	protected IEvent createEvent(OptimizedEventType type, long startTimestamp, long endTimestamp, Object[] values) {
		// Only setting events are patched. The values array is changed in place, so the returned
		// array is not needed.
		if (type.getId() == 0x0f8e) {
			patchSettingsValues(values, getEnviroment());
		}
		return new Event(type, startTimestamp, endTimestamp, values);
	}

	private Object[] patchSettingsValues(Object[] array, Environment e) {
		// Each rewrite runs only if the column was found, the row is long enough and the value has
		// the expected boxed type; any other row is left as it is.
		if (isValidDescriptorIndex(m_eventTypeAttributeIndex) && array.length > m_eventTypeAttributeIndex
				&& array[m_eventTypeAttributeIndex] instanceof Integer) {
			Integer integer = ((Integer) array[m_eventTypeAttributeIndex]).intValue();
			EventTypeDescriptor etd = e.getEventTypeDescriptor(integer);
			// The numeric id is replaced by the event type object looked up in the environment.
			array[m_eventTypeAttributeIndex] = etd.getEventType();
		}
		if (isValidDescriptorIndex(m_thresholdAttributeIndex) && array.length > m_thresholdAttributeIndex
				&& array[m_thresholdAttributeIndex] instanceof Long) {
			Long l = ((Long) array[m_thresholdAttributeIndex]).longValue();
			// A threshold of -1 becomes Long.MIN_VALUE, and any other value, such as 500, is kept.
			array[m_thresholdAttributeIndex] = l == -1 ? Long.MIN_VALUE : l;
		}
		if (isValidDescriptorIndex(m_periodAttributeIndex) && array.length > m_periodAttributeIndex
				&& array[m_periodAttributeIndex] instanceof Long) {
			Long l = ((Long) array[m_periodAttributeIndex]).longValue();
			// A period of 0 becomes Long.MIN_VALUE, and any other value is scaled by 1000000, so
			// 20 becomes 20000000.
			array[m_periodAttributeIndex] = l == 0 ? Long.MIN_VALUE : 1000000 * l;
		}
		return array;
	}

	/**
	 * Adds specific type conversions and units
	 *
	 * @param attribute
	 *            the unique identifier source attribute
	 * @param descriptors
	 *            the descriptors for the source type event.
	 */
	@Override
	protected ValueDescriptor[] createValueDescriptors(String attribute, ValueDescriptor[] descriptors) {
		if ("settings".equals(attribute)) {
			// The array clone is shallow, so each changed column gets its own cloned descriptor
			// below instead of editing the element shared with the source descriptors.
			ValueDescriptor vds[] = descriptors.clone();

			// The id column is relabelled as a plain-text string because createEvent swaps its
			// integer for an event type.
			m_eventTypeAttributeIndex = ValueDescriptorToolkit.getIndex(descriptors, "id");
			if (isValidDescriptorIndex(m_eventTypeAttributeIndex)) {
				ValueDescriptor copy = createCopy(descriptors[m_eventTypeAttributeIndex]);
				copy.setDataType(DataType.STRING);
				copy.setContentType(UnitLookup.PLAIN_TEXT.getIdentifier());
				copy.setName("Event Type");
				copy.setDescription("");
				copy.setIdentifier("eventSetting");
				vds[m_eventTypeAttributeIndex] = copy;
			}
			m_stacktraceEnabledAttributeIndex = ValueDescriptorToolkit.getIndex(descriptors, "stacktrace");
			if (isValidDescriptorIndex(m_stacktraceEnabledAttributeIndex)) {
				ValueDescriptor copy = createCopy(descriptors[m_stacktraceEnabledAttributeIndex]);
				copy.setIdentifier("stackTraceEnabled");
				copy.setContentType(UnitLookup.PLAIN_TEXT.getIdentifier());
				vds[m_stacktraceEnabledAttributeIndex] = copy;
			}
			m_thresholdAttributeIndex = ValueDescriptorToolkit.getIndex(descriptors, "threshold");
			if (isValidDescriptorIndex(m_thresholdAttributeIndex)) {
				ValueDescriptor copy = createCopy(descriptors[m_thresholdAttributeIndex]);
				copy.setContentType(UnitLookup.TIMESPAN.getIdentifier());
				vds[m_thresholdAttributeIndex] = copy;
			}
			m_periodAttributeIndex = ValueDescriptorToolkit.getIndex(descriptors, "period");
			if (isValidDescriptorIndex(m_periodAttributeIndex)) {
				ValueDescriptor copy = createCopy(descriptors[m_periodAttributeIndex]);
				copy.setContentType(UnitLookup.TIMESPAN.getIdentifier());
				vds[m_periodAttributeIndex] = copy;
			}
			return vds;
		} else {
			return descriptors;
		}

	}

	private boolean isValidDescriptorIndex(int index) {
		if (index < 0) {
			return false;
		}
		return true;
	}

	private ValueDescriptor createCopy(ValueDescriptor valueDescriptor) {
		return (ValueDescriptor) valueDescriptor.clone();
	}
}
