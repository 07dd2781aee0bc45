/*
 * Loads the overview tab's localized strings: the static block fills each public static String
 * field from the messages bundle, matching keys to field names, when the class is initialized.
 */
package com.lansatra.mc.console.ui.overview;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.overview.messages";

	public static String OverviewTab_CHARTS_DEFAULT_X_AXIS_TITLE_TEXT;

	public static String OverviewTab_SECTION_DASHBOARD_TEXT;

	public static String OverviewTab_SECTION_MEMORY_TEXT;

	public static String OverviewTab_SECTION_PROCESSOR_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
