/*
 * Holds localized strings for the event table, event detail and event log sections. NLS fills the
 * public static fields from the messages bundle when the class is initialized.
 */
package com.lansatra.mc.latency.ui.table;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Each public static String field is loaded from the bundle entry whose key equals the field's
     * name, so renaming a field also requires renaming its key.
     */
    private static final String BUNDLE_NAME = "com.lansatra.mc.latency.ui.table.messages";

    public static String EventTableSectionPart_INIT_LAT_LOG_TEXT;

    public static String EventDetailTabSection_TITLE_GENERAL_SECTION_TEXT;

    public static String EventDetailTabSection_TITLE_PROPERTIES_SECTION_TEXT;

    public static String EventTableSectionPart_BUTTON_SHOW_OPERATIVE_SET_TEXT;

    public static String EventTableSectionPart_MENU_ITEM_ADD_SELECTION_TEXT;

    public static String EventTableSectionPart_MENU_ITEM_REMOVE_SELECTION_TEXT;

    public static String EventTableSectionPart_OPERATIVE_SET_SET_SELECTION_TEXT;

    public static String EventDetailTabSection_TITLE_DETAILS_SECTION_TEXT;

    public static String EventTableSectionPart_OPERATIVE_SET_CLEAR_TEXT;

    public static String EventDetailTabSection_TITLE_STACK_TRACE_SECTION_TEXT;

    public static String EventTableSectionPart_TITLE_EVENT_TABLE_SECTION_TEXT;

    public static String EventLogSectionPart_EVENT_LOG_TEXT;

    public static String EventLogSectionPart_EVENT_TABLE_NAME_TEXT;

    public static String EventTableSectionPart_MENU_OPERATIVE_SET_TEXT;

    public static String EventLogSectionPart_ADVANCED_VENET_PROPRY_BREAKDOWN;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The class only holds static strings, so it is never instantiated.
     */
    private Messages() {
    }
}
