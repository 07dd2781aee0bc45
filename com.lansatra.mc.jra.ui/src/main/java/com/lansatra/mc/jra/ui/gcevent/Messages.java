/*
 * Holds the localized strings of the GC event screens as public static fields. When the class
 * loads, the static block calls NLS.initializeMessages, which fills each field from the entry in
 * this package's messages bundle whose key equals the field name. Callers read the fields
 * directly, as GCEventSectionPart does for its section title and description, so no key lookup
 * happens at the call sites.
 */
package com.lansatra.mc.jra.ui.gcevent;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS only to use its static loading, and adds no instance behaviour.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, written with dots like a class name; NLS picks the
	 * locale-specific variant of this base name for the current locale.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.gcevent.messages"; //$NON-NLS-1$
    
	public static final String PauseTimeSection_TAB_PAUSE_TIME_TITLE = null;

	/**
	 * Values bind by exact field name, so renaming a field means renaming its key in the
	 * properties file too. The text before the underscore names a class, as with
	 * GCEventSectionPart, which reads these first two.
	 */
	public static String GCEventSectionPart_GC_EVENT_SECTION_TITLE;
	public static String GCEventSectionPart_GC_EVENT_SECTION_DESCRIPTION_TEXT;
	public static String GCGraphSection_GC_HEURISTIC_NAME;
	public static String GCGraphSection_GC_STRATEGY_TEXT;
	public static String GCGraphSection_HEAP_PERCENTAGE_CHART_SERIES_TEXT;
	public static String GCGraphSection_JVM_LOAD_CHART_SERIES_TEXT;
	public static String GCGraphSection_PAUSE_TIME_CHART_SERIES_TEXT;
	public static String GCGraphSection_PAUSE_TIME_CONFIGURATION_TEXT;
	public static String GCGraphSection_PAUSE_TIME_MS_CHART_TEXT;
	public static String GCGraphSection_PAUSE_TIME_OC;
	public static String GCGraphSection_PAUSE_TIME_YC;
	public static String GCGraphSection_PERCENTAGE_AXIS_TEXT;
	public static String GCGraphSection_SLIDING_WINDOW1_PERCENTAGE_OF_TEXT;
	public static String GCGraphSection_SLIDING_WINDOW2_PERCENTAGE_OF_TEXT;
	public static String GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXT0;
	public static String GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTHEAP_TOO_FULL_TEXT;
	public static String GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTOTHER_REASON_TEXT;
	public static String GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTPROMOTION_FAILED_TEXT;
	public static String GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTREASON_DELIMITER_TEXT;
	public static String GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTSYSTEM_GC_CALL_TEXT;
	public static String GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTTLA_ALLOCATION_FAILED_TEXT;
	public static String GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTWAIT_FOR_OC_TO_COMPLETE_TEXT;
	public static String GCSampleContentProvider_OLD_COLLECTION;
	public static String GCSampleContentProvider_UNKNOWN_COLLECTION;
	public static String GCSampleContentProvider_YOUNG_COLLECTION;
	public static String GCSection_GENERAL_TAB_TITLE;
	public static String GCSection_GC_METHOD_CALL_TREE_TAB_TITLE;
	public static String GCGraphSection_GC_GRAPH_SECTION_TITLE;
	public static String GCGraphSection_X_AXIS_TIME_TEXT;
	public static String GCGraphSection_CHART_NAME_HEAP_USAGE_TEXT;
	public static String GCGraphSection_Y_AXIS_MEMORY;
	public static String GCGraphSection_Y_AXIS_PAUSE_TIME;
	public static String GCGraphSection_CHART_REFERENCES_AND_FINALIZERS;
	public static String GCGraphSection_Y_AXIS_OBJECT_COUNT;
	public static String GCGraphSection_CHART_DATA_PAUSE_TIME;
	public static String GCGraphSection_CHART_DATA_HEAP_USAGE;
	public static String GCGraphSection_CHART_DATA_HEAP_SIZE;
	public static String GCGraphSection_CHART_DATA_FINAL_REFERENCES;
	public static String GCGraphSection_CHART_DATA_PHANTOM_REFERENCES;
	public static String GCGraphSection_CHART_DATA_SOFT_REFERENCES;
	public static String GCGraphSection_CHART_DATA_WEAK_REFERENCES;
	public static String GCGraphSection_CHART_DATA_OBJECT_WITH_FINALIZERS;
	public static String GCGraphSection_SHOW_STRATEGY_CHANGES;
	public static String OldCollectionSection_OLD_COLLECTIONS_SECTION_TITLE;
	public static String OldCollectionSection_OLD_COLLECTIONS_DESCRIPTION_TEXT;
	public static String OldCollectionSection_TAB_CAHCHE_LIST_TITLE;
	public static String OldCollectionSection_OLD_COLLECTION_TAB_TITLE;
	public static String OldCollectionSection_PAUSE_TIME_COLUMN_GC_PAUSE_TEXT;
	public static String OldCollectionSection_PAUSE_TIME_COLUMN_GC_LENGTH;
	public static String OldCollectionSection_PAUSE_TIME_COLUMN_START;
	public static String OldCollectionSection_PAUSE_TIME_COLUMN_END;
	public static String OldCollectionSection_PAUSE_TIME_TAB_TITLE;
	public static String YoungCollectionSection_YOUN_COLLECTION_SECTION_TITLE;
	public static String YoungCollectionSection_YOUNG_COLLECTIONS_DESCRIPTION_TEXT;
	public static String YoungCollectionSection_YOUNG_COLLECTION_TAB_TITLE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class cannot be instantiated from outside and is used only through its
	 * static fields.
	 */
	private Messages() {
	}
}
