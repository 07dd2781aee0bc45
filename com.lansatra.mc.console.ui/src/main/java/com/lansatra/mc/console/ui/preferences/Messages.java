/*
 * Holds the translated labels of the diagnostic command preferences. When the class loads, NLS
 * fills each public static field from the matching key in the preferences messages bundle.
 */
package com.lansatra.mc.console.ui.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.preferences.messages"; //$NON-NLS-1$

	public static String DiagnosticPage_LABEL_DIAGNOSTIC_COMMANDS_PREFERENCES_TEXT;
	public static String DiagnosticPage_LABEL_EXECUTE_ADVANCED_DIAGNOSTIC_COMMANDS_LABEL;
	public static String DiagnosticPage_LABEL_EXECUTE_INTERNAL_DIAGNOSTIC_COMMANDS_LABEL;
	public static String DiagnosticPage_LABEL_EXECUTE_UNKNOWN_DIAGNOSTIC_COMMANDS_LABEL;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
