/*
 * Holds localized strings for the latency tabs, the operative set menu and the range selector
 * section. The static initializer has NLS fill each public static field from the properties bundle
 * named by BUNDLE_NAME, matching keys to field names. A key missing from the bundle leaves NLS
 * placeholder text instead of null. The private constructor keeps the class from being
 * instantiated.
 */
package com.lansatra.mc.latency.ui.common;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolved as the messages properties files in package com.lansatra.mc.latency.ui.common,
	 * including any locale variants.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.latency.ui.common.messages"; //$NON-NLS-1$
	/**
	 * Each field name must match a bundle key exactly, because NLS binds the values by reflection
	 * over field names.
	 */
	public static String LatencyTab_BUFFER_OVERFLOW_TEXT;
	public static String LatencyTab_DO_YOU_WANT_TO_USE_JRA_LATENCY_PERSPECTIVE_TEXT;
	public static String LatencyTab_LOAD_LATENCY_DATA_TEXT;
	public static String LatencyTab_MESSAGE_STATUS_BAR_TEXT;
	public static String LatencyTab_SHOW_MISSION_JRA_LATENCY_PERSPECTIVE_TITLE;
	public static String OperativeSetMenu_ADD_SELECTION_MENU_TEXT;
	public static String OperativeSetMenu_CLEAR_MENU_TEXT;
	public static String OperativeSetMenu_OPERATIVE_SET_SUBMENU_TEXT;
	public static String OperativeSetMenu_REMOVE_SELECTION_MENU_TEXT;
	public static String OperativeSetMenu_SET_SELECTION_MENU_TEXT;
	public static String RangeSelectorSection_CPU_USAGE_TEXT;
	public static String RangeSelectorSection_JVM_SYSTEM_LOAD_TEXT;
	public static String RangeSelectorSection_JVM_USER_LOAD_TEXT;
	public static String RangeSelectorSection_LATENCY_EVENTS_TEXT;
	public static String RangeSelectorSection_MENU_OPERATIVE_SET_TEXT;
	public static String RangeSelectorSection_MENU_ITEM_ADD_ALL_EVENTS_TEXT;
	public static String RangeSelectorSection_MENU_ITEM_CLEAR_TEXT;
	public static String RangeSelectorSection_MENU_ITEM_ADD_ALL_IN_RANGE_TEXT;
	public static String RangeSelectorSection_MENU_ITEM_REMOVE_ALL_IN_RANGE_TEXT;
	public static String RangeSelectorSection_MENU_ITEM_CROP_TO_RANGE_TEXT;
	public static String RangeSelectorSection_OPERATIVE_SET_DISTRIBUTION_TEXT;
	public static String RangeSelectorSection_SHOW_USAGE_MENU_TEXT;
	public static String RangeSelectorSection_TOTAL_JVM_LOAD_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
