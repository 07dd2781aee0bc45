package com.lansatra.mc.jra.ui.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * Convenience class for localized UI resources.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.preferences.messages";//$NON-NLS-1$

	public static String GeneralPage_AUTO_CONTINUE_LOADING_TEXT;

	public static String NOTE;

	public static String GeneralPage_TITLE;

	public static String GeneralPage_SHOW_TABS_WITHOUT_INFO_TITLE;

	public static String GeneralPage_ENABLE_CCE_INFO_TITLE;

	public static String GeneralPage_EDITOR_TABS_UPDATE_NOTE;

	// Should always be the first thing after the variables
	static {
		// Fills each public static String field from the bundle key with the same name, so
		// renaming a field means renaming its key.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated; only the static fields are used.
	 */
	private Messages() {
	}
}
