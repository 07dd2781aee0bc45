/*
 * Holds this plug-in's localized strings: the static block has NLS fill each public static field
 * from the messages properties bundle, so a field name must match a key there.
 */
package com.lansatra.mc.dtrace.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.lansatra.mc.dtrace.ui.messages"; //$NON-NLS-1$

	public static String DTRACE_OPENER_EMPTY_FILE;

	public static String DTRACE_OPENER_NO_DATA;

	public static String DTRACE_OPENER_COULD_NOT_FIND_FILE;


	
	public static String PREFERENCES_DESCRIPTION;
	public static String PREFERENCES_CLEAR_USER_SETTINGS_TEXT;
	public static String PREFERENCES_OPEN_EDITOR_DIALOG_TEXT;
	public static String PREFERENCES_OPEN_EDITOR_DIALOG_TITLE;
	public static String PREFERENCES_RESET_USER_SETTINGS_DIALOG_TITLE;
	public static String PREFERENCES_RESET_USER_SETTINGS_DIALOG_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
