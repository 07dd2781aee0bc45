/*
 * Holds the localized strings for the latency event property sheet: NLS fills each public static
 * String from the bundle entry of the same name under BUNDLE_NAME when the class initializes.
 */
package com.lansatra.mc.latency.ui.views.common;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.latency.ui.views.common.messages"; //$NON-NLS-1$

	public static String LatencyEventProperytSheet_BUTTON_STACK_TRACE_TEXT;

	public static String LatencyEventProperytSheet_BUTTON_EVENT_GENERAL_TEXT;

	public static String LatencyEventProperytSheet_BUTTON_EVENT_PROPERTIES_TEXT;

	public static String LatencyEventProperytSheet_BUTTON_MULTIPLE_EVENTS_SELECTED_TEXT;
	
	static Class messagesClass;

	static {
		// initialize resource bundle
		Class c = messagesClass;
		// The class is resolved by name the first time; if that fails, initialization aborts with
		// NoClassDefFoundError.
		if (c == null) {
			try {
				c = Class.forName("com.lansatra.mc.latency.ui.views.common.Messages"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			messagesClass = c;
		}
		NLS.initializeMessages(BUNDLE_NAME, c);
	}

	private Messages() {
	}
}
