/*
 * Builds recording templates from open MBean composite data, where each template entry holds a
 * name, a description and an array of setting entries. Each setting entry is matched by URI
 * pattern against the known event type settings. Matching event types get new EventTypeSetting
 * objects whose options are decoded by RecordingSettingsToolkit.createConfigurableOptions, so only
 * option keys that the toolkit knows and that the event type's metadata lists are kept.
 */
package com.lansatra.mc.rjmx.flr.internal;

import com.lansatra.mc.rjmx.flr.EventTemplate;
import com.lansatra.mc.rjmx.flr.EventTypeSetting;
import com.lansatra.mc.rjmx.flr.Option;
import com.lansatra.mc.rjmx.services.flr.EventTypeMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.openmbean.CompositeData;

/**
 * Tool kit containing helping methods for (en/de)coding the composite data for
 * recording templates.
 */
public final class RecordingTemplateToolkit {
	private static final String KEY_NAME = "name";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_SETTINGS = "settings";

	public static EventTemplate[] getServerTemplates(
			EventTypeSetting[] eventTypeSettings, List compositeData) {
		List templates = new ArrayList(12);
		for (Iterator iter = compositeData.iterator(); iter.hasNext();) {
			CompositeData data = (CompositeData) iter.next();
			String name = (String) data.get(KEY_NAME);
			String description = (String) data.get(KEY_DESCRIPTION);
			CompositeData[] settings = (CompositeData[]) data.get(KEY_SETTINGS);
			templates.add(createTemplate(name, description, eventTypeSettings,
					settings));
		}
		return (EventTemplate[]) templates.toArray(new EventTemplate[templates
				.size()]);
	}

	private static EventTemplate createTemplate(String name,
			String description, EventTypeSetting[] eventTypeSettings,
			CompositeData[] settings) {
		return new EventTemplate(name, description, decodeSettings(
				eventTypeSettings, settings));
	}

	private static EventTypeSetting[] decodeSettings(
			EventTypeSetting[] eventTypeSettings, CompositeData[] settings) {
		// Keyed by event type URI, so when several setting entries match the same event type, the
		// entry processed last wins; the returned array follows HashMap order, not input order.
		Map newEventTypes = new HashMap();
		for (int i = 0; i < settings.length; i++) {
			List newSettings = decodeSetting(eventTypeSettings, settings[i]);
			for (Iterator iter = newSettings.iterator(); iter.hasNext();) {
				EventTypeSetting setting = (EventTypeSetting) iter.next();
				newEventTypes.put(setting.getMetaData().getURI(), setting);
			}
		}

		return (EventTypeSetting[]) newEventTypes.values().toArray(
				new EventTypeSetting[newEventTypes.size()]);
	}

	private static List decodeSetting(EventTypeSetting[] eventTypeSettings,
			CompositeData compositeData) {
		List settingList = new ArrayList();
		String pattern = (String) compositeData.get("pattern");
		if (pattern.indexOf('*') != -1) {
			pattern = pattern.replace("*", ".*");
		}

		for (int i = 0; i < eventTypeSettings.length; i++) {
			// Options are decoded for every event type before the match test, using that type's
			// metadata so only its configurable keys are kept.
			Option[] options = decodeOptions(
					eventTypeSettings[i].getMetaData(), compositeData);
			Pattern compiledPattern = Pattern.compile(pattern);
			Matcher matcher = compiledPattern
					.matcher(eventTypeSettings[i].getMetaData().getURI()
							.toString());
			if (matcher.matches()) {
				settingList.add(new EventTypeSetting(eventTypeSettings[i]
						.getMetaData(), options));
			}
		}
		return settingList;
	}

	private static Option[] decodeOptions(
			EventTypeMetadata eventTypeMetadata, CompositeData compositeData) {
		return RecordingSettingsToolkit.createConfigurableOptions(
				eventTypeMetadata, compositeData);
	}
}
