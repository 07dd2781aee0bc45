/*
 * Holds the console UI's externalized strings; when the class loads, NLS fills each public static
 * String field with the value from the message bundle whose key matches the field's name.
 */
package com.lansatra.mc.console.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Message class used to implement Externalized Strings.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.messages"; //$NON-NLS-1$

	/**
	 * Each field name must equal a key in the bundle to receive its text.
	 */
	public static String ConsoleEditor_FORM_TEXT_NO_PLUGINS_AVAILABLE;
	public static String ConsoleEditorInput_EDITOR_INPUT_NO_DESCRIPTOR;
	public static String ConsoleTab_FORM_TEXT_UNKNOWN;
	public static String StartConsole_DIALOG_MESSAGE_CAN_NOT_FIND_BROWSER;
	public static String StartConsole_DIALOG_MESSAGE_CAN_NOT_OPEN_EDITOR;
	public static String StartConsole_DIALOG_MESSAGE_NEED_TO_SELECT_JROCKIT;
	public static String StartConsole_DIALOG_TITLE_CONSOLE;
	public static String StartConsole_CONSOLE;
	public static String StartConsole_MONITOR_CONNECTING_TO;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated; all access goes through the static fields.
	 */
	private Messages() {
	}
}
