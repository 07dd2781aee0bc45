/*
 * Holds the launch plugin's localized strings. When the class loads, the static block has NLS fill
 * each public static String field from the messages bundle, matching field names to keys, so each
 * field name must stay equal to its bundle key.
 */
package com.lansatra.mc.ide.launch;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name from which NLS finds the properties bundle.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.ide.launch.messages"; //$NON-NLS-1$

	public static String JFRLaunch_JFR;
	public static String JFRLaunch_INFO;
	public static String JFRLaunch_INFO_TOOLTIP;
	public static String JFRLaunch_ENABLE_JFR;
	public static String JFRLaunch_ENABLE_JFR_TOOLTIP;
	public static String JFRLaunch_AUTO_OPEN;
	public static String JFRLaunch_AUTO_OPEN_TOOLTIP;
	public static String JFRLaunch_INVALID_OPTIONS;
	public static String JFRLaunch_CONFIG_EXCEPTION;
	public static String JFRLaunch_JFR_FILE_DID_NOT_EXIST;
	public static String JFRLaunch_JFR_LAUNCH_PROBLEM_TITLE;
	public static String JFRLaunch_RECORDING_WAITER_INTERRUPTED;
	public static String JFRLaunch_JFR_OPTIONS_PROBLEM;
	public static String JFRLaunch_JVM_ARGS;
	public static String JFRLaunch_JVM_ARGS_TOOLTIP;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class only exposes static fields.
	 */
	private Messages() {
	}

}
