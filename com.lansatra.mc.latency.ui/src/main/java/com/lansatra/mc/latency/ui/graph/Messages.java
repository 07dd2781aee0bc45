/*
 * Provides localized UI strings for the graph package. The static initializer has Eclipse NLS fill
 * each public static String field from the properties bundle named below, matching field names to
 * keys. Callers read the fields directly, and the first such access initializes the class and
 * loads the values.
 */
package com.lansatra.mc.latency.ui.graph;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Base name of the properties bundle, from which NLS picks the locale-specific variant.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.latency.ui.graph.messages"; //$NON-NLS-1$
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that no instances are made; the class only holds static fields.
	 */
	private Messages() {
	}

	/**
	 * Each field name must equal a key in the bundle, so renaming one without its key leaves it
	 * without text. The fields must stay non-final so NLS can assign them.
	 */
	public static String RangeSelectorSection_MENU_OPERATIVE_SET_TEXT;
	public static String RegionSelectAction_SELECTS_EVENTS_IN_RANGE;
	public static String ThreadGraphSection_INIT_LAT_GRAPH_TAB_TEXT;
	public static String ThreadGraphSection_OPERATIVE_SET_CLEAR_SELECTION;
	public static String ThreadGraphSection_OPERATIVE_SET_SET_SELECTION_TEXT;
	public static String ThreadGraphSection_SHOW_RULER_AT_CENTER_MENU_TEXT;
	public static String ThreadGraphSection_SHOW_TRANISTION_BUTTON_TEXT;
	public static String ThreadGraphSection_TITLE_THREADS_SECTION_TEXT;
	public static String ThreadGraphSection_TOOLTIP_ALLOCATED_TEXT;
	public static String ThreadGraphSection_TOOLTIP_BYTES_TEXT;
	public static String ThreadGraphSection_TOOLTIP_SETTINGS_TEXT;
	public static String ThreadGraphSection_TOOLTIP_VERBOSITY_TEXT;
	public static String ThreadGraphSection_MINIMUM_VERBOSITY_TEXT;
	public static String ThreadGraphSection_STANDARD_VERBOSITY_TEXT;
	public static String ThreadGraphSection_FULL_VERBOSITY_TEXT;
	public static String ThreadGraphSection_BUTTON_SHOW_GC_BACKDROP_TEXT;
	public static String ThreadGraphSection_BUTTON_SHOW_OPERATIVE_SET_TEXT;
	public static String ThreadGraphSection_MENU_ITEM_ADD_SELECTION_OPERATIVE_SET_TEXT;
	public static String ThreadGraphSection_MENU_ITEM_REMOVE_SELECTION_OPERATIVE_SET_TEXT;
	public static String ThreadGraphSection_LABEL_FILTER_THREAD_NAMES_TEXT;
	
	public static String TransitionDrawer_MULTIPLE_TRANSITION_FROM_TEXT;
	public static String TransitionDrawer_MULTIPLE_TRANSITION_TO_TEXT;
	public static String TransitionDrawer_SINGLE_TRANSITION_FROM_TEXT;
	public static String TransitionDrawer_SINGLE_TRANSITION_TO_TEXT;
	
	public static String XRangeRuler_TOOLTIP_SINCE_RECORDING_START_TEXT;
}
