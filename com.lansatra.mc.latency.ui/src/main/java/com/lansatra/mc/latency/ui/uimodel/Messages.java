/*
 * Holds localized tooltip texts and fallback names as public static fields that NLS fills in from
 * the messages bundle when the class loads. The name of each field is the key that is looked up in
 * that bundle.
 */
package com.lansatra.mc.latency.ui.uimodel;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle. NLS.initializeMessages in the static block assigns each
	 * public static String field the value whose key equals the field name.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.latency.ui.uimodel.messages"; //$NON-NLS-1$

	public static String TooltipVisitor_HTML_TOOLTIP_LONGEST_DURATION_TEXT;

	/**
	 * The field name, with its exact letter case, is the bundle key, so renaming it also means
	 * renaming the key.
	 */
	public static String TooltipVisitor_HTMl_TOOLTIP_STACKTRACE_AT_TEXT;

	public static String TooltipVisitor_HTML_TOOLTIP_ID_TEXT;

	public static String TooltipVisitor_ELLIPSIS_TEXT;

	public static String TooltipVisitor_HTML_TOOLTIP_EVENT_NUMBER_DESCRIPTION_TEXT;

	public static String TooltipVisitor_HTML_TOOLTIP_START_TEXT;

	public static String TooltipVisitor_HTML_TOOLTIP_END_TEXT;

	public static String TooltipVisitor_HTML_TOOLTIP_DURATION_TEXT;

	public static String TooltipVisitor_HTML_TOOLTIP_SELECTED_TEXT;

	public static String TooltipVisitor_HTML_TOOLTIP_THREAD_ID_TEXT;

	public static String TooltipVisitor_HTML_TOOLTIP_STACK_TRACE_TEXT;

	public static String TooltipVisitor_NO_EVENTS_HERE_TEXT;

	public static String UIGarbageCollector_PRODUCER_NAME_GARBAGE_COLLECTOR_TEXT0;

	public static String UIThread_THREAD_NAME_UNKNOWN_TEXT;

	public static String UIThreadGroup_UNKNOWN_THREAD_GROUP_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class has no instances; callers only read its static fields.
	 */
	private Messages() {
	}
}
