/*
 * Holds the localized labels, action names and dialog texts of the JVM Browser view and its
 * toolkit; NLS fills each public static field from the bundle key of the same name when the class
 * initializes.
 */
package com.lansatra.mc.browser.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.browser.views.messages"; //$NON-NLS-1$

	/**
	 * Shown in an error dialog when no selected element adapts to an opener's input class.
	 */
	public static String JRockitBrowserToolkit_SELECT_A_CONNECTION;
	public static String JRockitBrowserView_ACTION_CONNECT;
	public static String JRockitBrowserView_ACTION_DISCONNECT;
	public static String JRockitBrowserView_ACTION_NEW_CONNECTION;
	public static String JRockitBrowserView_ACTION_NEW_FOLDER;
	public static String JRockitBrowserView_ACTION_REMOVE;
	public static String JRockitBrowserView_CONNECTED_LABEL;
	public static String JRockitBrowserView_DEFAULT_FOLDER_NAME;
	public static String JRockitBrowserView_DIALOG_FOLDER_NAME;
	public static String JRockitBrowserView_DISCOVERED_FOLDER_NAME;
	public static String JRockitBrowserView_LABEL_HOST;
	public static String JRockitBrowserView_LABEL_NAME;
	public static String JRockitBrowserView_LABEL_PORT;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
