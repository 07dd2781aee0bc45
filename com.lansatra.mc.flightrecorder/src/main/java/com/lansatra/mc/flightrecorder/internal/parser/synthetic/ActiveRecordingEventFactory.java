/*
 * Splits the "settings" and "recordings" array attributes of one source event type into two
 * synthetic event types, and asks the base class to hide the source type. The constructor gives
 * the base class the attribute names, the source type path and one target descriptor per
 * attribute, in matching order. While hooks are installed, createValueDescriptors records where
 * the id, stacktrace, threshold and period columns sit in a settings row. Later, createEvent uses
 * those recorded indexes to rewrite each settings row before the event is built.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.spi.IEvent;

final class ActiveRecordingEventFactory extends ArrayToEventFactory {

	/**
	 * Column positions inside a settings row, assigned by createValueDescriptors; a negative value
	 * means that column is absent.
	 */
	private int m_eventTypeAttributeIndex;
	private int m_thresholdAttributeIndex;
	private int m_periodAttributeIndex;
	private int m_stacktraceEnabledAttributeIndex;

	public ActiveRecordingEventFactory(Environment environment, String sourceTypePath) {
		super(environment);
		// Order matters: installHooks pairs attributes and target descriptors by array position,
		// so "settings" goes with the setting descriptor and "recordings" with the recording
		// descriptor.
		setSourceAttributes("settings", "recordings");
		setSourceTypePath(sourceTypePath);
		setTargetEventTypeDescriptors(createSettingDescriptor(), createRecordingDescriptor());
		setRemoveSourceType(true);
	}

	private EventTypeDescriptor createSettingDescriptor() {
		EventTypeDescriptor type = new EventTypeDescriptor(3982);
		type.setName("Recording Setting");
		type.setDescription("Setting used for all ongoing/active flight recordings.");
		type.setPath("recordings/recording_setting");
		return type;
	}

	private EventTypeDescriptor createRecordingDescriptor() {
		EventTypeDescriptor type = new EventTypeDescriptor(3984);
		type.setName("Flight Recording");
		type.setDescription("Information about an ongoing/active flight recording.");
		type.setPath("recordings/recording");
		return type;
	}

	@Override
	protected IEvent createEvent(EventType type, long startTimestamp, long endTimestamp, Object[] values) {
		// Only rows of the setting type, matched by its descriptor id, are rewritten; recording
		// rows pass through unchanged, and patching edits the array in place.
		if (type.getId() == 3982) {
			patchSettingsValues(values, getEnviroment());
		}
		return type.createEvent(startTimestamp, endTimestamp, values);
	}

	private Object[] patchSettingsValues(Object[] array, Environment e) {
		// Replaces the numeric event type id with the EventType the environment holds under that
		// id, which the renamed STRING column then shows.
		if (isValidDescriptorIndex(m_eventTypeAttributeIndex) && array.length > m_eventTypeAttributeIndex
				&& array[m_eventTypeAttributeIndex] instanceof Integer) {
			Integer id = (Integer) array[m_eventTypeAttributeIndex];
			EventTypeDescriptor etd = e.getEventTypeDescriptor(id);
			array[m_eventTypeAttributeIndex] = etd.getEventType();
		}
		
		if (isValidDescriptorIndex(m_thresholdAttributeIndex) && array.length > m_thresholdAttributeIndex
				&& array[m_thresholdAttributeIndex] instanceof Long) {
			Long l = (Long) array[m_thresholdAttributeIndex];
			// A threshold of -1 becomes Long.MIN_VALUE; any other value, for example 20, is kept
			// as it is.
			array[m_thresholdAttributeIndex] = l == -1 ? Long.MIN_VALUE : l;
		}
		
		if (isValidDescriptorIndex(m_periodAttributeIndex) && array.length > m_periodAttributeIndex
				&& array[m_periodAttributeIndex] instanceof Long) {
			Long l = (Long) array[m_periodAttributeIndex];
			// A period of 0 becomes Long.MIN_VALUE; any other value is multiplied by one million,
			// so 20 becomes 20000000.
			array[m_periodAttributeIndex] = l == 0 ? Long.MIN_VALUE : l * 1000000L;
		}
		return array;
	}

	@Override
	protected ValueDescriptor[] createValueDescriptors(String attribute, ValueDescriptor[] descriptors) {
		// Only the settings attribute gets rewritten descriptors; any other attribute, such as
		// recordings, keeps the array it was given.
		if ("settings".equals(attribute)) {
			// Replacements go into this copy of the array, and each changed entry is a clone, so
			// the descriptors array itself is not rewritten.
			ValueDescriptor[] vds = descriptors.clone();
			
			// Each lookup both stores the index used later by patchSettingsValues and decides
			// whether that column gets a replacement descriptor.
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

			// The stacktrace column only gets a new identifier and content type; createEvent does
			// not patch its values.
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
				// Threshold and period columns are marked as time spans, matching the values that
				// patchSettingsValues produces for them.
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
		}
		return descriptors;
	}
	
	private boolean isValidDescriptorIndex(int index) {
		// Zero is a valid index; only a negative result from getIndex counts as missing.
		if (index >= 0) {
			return true;
		}
		return false;
	}
	
	private ValueDescriptor createCopy(ValueDescriptor valueDescriptor) {
		return (ValueDescriptor) valueDescriptor.clone();
	}

}
