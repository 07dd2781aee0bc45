/*
 * Holds the translated strings of the actions package. When the class loads, NLS assigns each
 * public static field from the key of the same name in the messages bundle, so a field and its key
 * must be renamed together.
 */
package com.lansatra.mc.console.ui.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.actions.messages"; //$NON-NLS-1$

	public static String NewVisualizerAction_ADD_CHART;
	public static String NewVisualizerAction_ADD_CHART_TOOLTIP;
	public static String NewVisualizerAction_NEW_CHART_TITLE;
	public static String ResetToDefaultsAction_RESET_TO_DEFAULTS;
	public static String ResetToDefaultsAction_RESET_TO_DEFAULTS_TOOLTIP;
	public static String StartConsole_CONSOLE;
	public static String StartConsole_DIALOG_TITLE_CONSOLE;
	public static String StartConsole_MONITOR_CONNECTING_TO;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
