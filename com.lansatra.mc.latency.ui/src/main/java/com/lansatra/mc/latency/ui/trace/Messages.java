/*
 * Holds the localized strings for the trace UI. The static initializer has Eclipse NLS assign each
 * public static String field the value of the key with the same name from the bundle. Fields must
 * stay public, static and non-final for NLS to set them.
 */
package com.lansatra.mc.latency.ui.trace;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this base name to messages properties files in the same package.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.latency.ui.trace.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String ENTER_NAME_OR_PATTERN;
	public static String GraphSettingsView_MENU_ITEM_SET_COLOR_TEXT;
	public static String TraceFilterDialog_ADD_CLASS_DIALOG_TITLE;
	public static String TraceFilterDialog_ADD_METHOD_TITLE;
	public static String TraceFilterDialog_ADD_PACKAGE_DIALOG_TITLE;
	public static String TraceFilterDialog_BUTTON_TRACE_FILTERS_TEXT;
	public static String TraceFilterDialog_DIALOG_TITLE_FILTER_SETTINGS_TEXT;
	public static String TraceFilterDialog_DIALOG_ENABLE_FILTERS_TEXT;
	public static String TraceSection_COLUMN_HEADER_METHOD_TRACE_TEXT;
	public static String TraceFilterDialog_DIALOG_HIDE_FILTERED_STACK_FRAMES_TEXT;
	public static String TraceFilterDialog_DIALOG_SHOW_MATCHING_STACK_FRAMES_TEXT;
	public static String TraceSection_INIT_TRACE_TAB_TEXT;
	public static String TraceSection_MENU_ITEM_OPERATIVE_SET_ADD_SELECTION_TEXT;
	public static String TraceSection_MENU_ITEM_OPERATIVE_SET_REMOVE_SELECTION_TEXT;
	public static String TraceFilterDialog_DIALOG_BUTTON_ADD_PACKAGE_TEXT;
	public static String TraceSection_BUTTON_SHOW_ONLY_OPERATIVE_SET_TEXT;
	public static String TraceSection_COLUMN_HEADER_NUMBER_OF_EVENTS_TEXT;
	public static String TraceFilterDialog_DIALOG_BUTTON_ADD_CLASS_TEXT;
	public static String TraceFilterDialog_DIALOG_BUTTON_ADD_METHOD_TEXT;
	public static String TraceFilterDialog_DIALOG_BUTTON_REMOVE_TEXT;
	public static String TraceSection_OPERATIVE_SET_CLEAR_TEXT;
	public static String TraceSection_OPERATIVE_SET_SET_SELECTION_TEXT;
	public static String TraceSection_TITLE_TRACE_SECTION_TEXT;
	public static String TraceSection_BUTTNO_TRACE_FILTERS_TEXT;
	public static String TraceSection_COLUMN_HEADER_LATENCY_TEXT;
	public static String TraceSection_MENU_OPERATIVE_SET_TEXT;
	public static String TraceSection_MENU_COLOR_BARS_TEXT;
	public static String TraceSection_MENU_ITEM_COLOR_SUFFIX_TEXT;
	static {
		// The field is read by qualified name because it is declared after this block. A
		// simple-name read here would be an illegal forward reference; at this point it is still
		// null.
		Class messagesClass = Messages.messagesClass;
		if (messagesClass == null) {
			try {
				messagesClass = Class.forName("com.lansatra.mc.latency.ui.trace.Messages");
			} catch (ClassNotFoundException e) {
				// A static initializer may not throw the checked ClassNotFoundException, so it is
				// rethrown as an Error.
				throw new NoClassDefFoundError(e.getMessage());
			}
			Messages.messagesClass = messagesClass;
		}
		// Runs once, when the class is first used, so every string field is filled before any
		// caller reads it.
		initializeMessages(BUNDLE_NAME, messagesClass);
	}
	static Class messagesClass;
}
