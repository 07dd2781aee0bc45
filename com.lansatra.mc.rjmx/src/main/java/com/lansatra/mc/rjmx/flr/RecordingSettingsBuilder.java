/*
 * Collects option values per event type and turns them into EventTypeSetting arrays. Each
 * setOption call converts the value using the option's metadata, wraps it in an Option and appends
 * it to a list kept under the event type's metadata; build then makes one setting per distinct
 * event type. A ConversionException is rethrown as FlightRecorderException with the same message.
 */
package com.lansatra.mc.rjmx.flr;

import com.lansatra.mc.rjmx.flr.internal.ConversionException;
import com.lansatra.mc.rjmx.flr.internal.ConversionToolkit;
import com.lansatra.mc.rjmx.services.flr.EventTypeMetadata;
import com.lansatra.mc.rjmx.services.flr.FlightRecorderException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordingSettingsBuilder {
	public static final String RECORDING_SETTING_NS = "eventSetting."; //$NON-NLS-1$
	
	/**
	 * Keys are EventTypeMetadata, which does not override equals or hashCode, so options group
	 * together only when the same instance is passed.
	 */
	private final Map map = new HashMap();
	
	public RecordingSettingsBuilder setOption(EventTypeMetadata propertyMetaData,
			OptionMetadata serverProperty, Object value) throws FlightRecorderException {
		Object resolvedValue;
		try {
			resolvedValue = resolveValue(serverProperty, value);
		} catch (ConversionException e) {
			throw new FlightRecorderException(e.getMessage(), e);
		}
		Object createdOption = createOption(serverProperty, resolvedValue);
		
		addToMap(propertyMetaData, createdOption);

		return this;
	}
	
	public EventTypeSetting[] build() {
		return createEventTypeSettings(map);
	}

	private Object resolveValue(OptionMetadata serverProperty, Object value) throws ConversionException {
		return ConversionToolkit.convert(serverProperty, value);
	}

	private Object createOption(OptionMetadata serverProperty,
			Object resolvedValue) {
		return new Option(resolvedValue, serverProperty);
	}

	private void addToMap(EventTypeMetadata propertyMetaData, Object createdOption) {
		List options = (List) map.get(propertyMetaData);
		if(options == null) {
			options = new ArrayList();
			map.put(propertyMetaData, options);
		}
		// Options are appended, not replaced, so setting one option twice for an event type keeps
		// both.
		options.add(createdOption);
	}
	
	private EventTypeSetting[] createEventTypeSettings(Map map) {
		List eventSettings = new ArrayList();
		// The resulting order follows HashMap iteration, not the order of setOption calls.
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			EventTypeMetadata meta = (EventTypeMetadata) iter.next();
			List options = (List) map.get(meta);
			eventSettings.add(createEventTypeSetting(meta, (Option[])options.toArray(new Option[options.size()])));
		}
		
		return (EventTypeSetting[]) eventSettings.toArray(new EventTypeSetting[eventSettings.size()]);
	}
	
	private EventTypeSetting createEventTypeSetting(
			EventTypeMetadata meta, Option[] options) {
		return new EventTypeSetting(meta, options);
	}

}
