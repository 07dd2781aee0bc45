/*
 * Holds the localized UI strings for the preference page; the static block loads them once, when
 * the class is first used.
 */
package com.lansatra.mc.latency.ui.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.latency.ui.preferences.messages"; //$NON-NLS-1$

	public static String GeneralPage_GENERAL_SETTINGS_LATENCY_TABS_TITLE_TEXT;

	public static String GeneralPage_PREF_NUMBER_OF_EVENTS_BEFORE_SHOWING_FILTER_DIALOG_TEXT;

	public static String GeneralPage_RANGE_SELECTOR_BOTTOM_TEXT;

	public static String GeneralPage_RANGE_SELECTOR_POSITION_TEXT;

	public static String GeneralPage_RANGE_SELECTOR_TOP_TEXT;

	public static String GeneralPage_SWITCH_PERSPECTIVE_ASK_TEXT;

	public static String GeneralPage_SWITCH_PERSPECTIVE_NO_TEXT;

	public static String GeneralPage_SWITCH_PERSPECTIVE_YES_TEXT;

	public static String GeneralPage_SWITCH_TO_LATENCY_PERSPECTIVE_TEXT;

	static Class messagesClass;

	private Messages() {
	}

	static {
		Class c = messagesClass;

		if (c == null) {
			try {
				c = Class.forName("com.lansatra.mc.latency.ui.preferences.Messages"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			messagesClass = c;
		}

		// NLS matches each public static String field to the bundle key with the same name and
		// assigns its text, so renaming a field here means renaming the same key in the bundle.
		NLS.initializeMessages(BUNDLE_NAME, c);
	}
}
