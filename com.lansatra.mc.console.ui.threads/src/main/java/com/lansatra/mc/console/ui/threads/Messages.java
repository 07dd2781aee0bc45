/*
 * Holds the localized strings of the threads tab and its stack trace label provider. The static
 * block has NLS fill each public static field from the properties bundle named by BUNDLE_NAME,
 * matching keys to field names, so renaming a field also means renaming its key.
 */
package com.lansatra.mc.console.ui.threads;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.threads.messages"; //$NON-NLS-1$

	public static String StackTraceLabelProvider_MESSAGE_PART_CLASS_NOT_AVAILABLE;
	public static String StackTraceLabelProvider_MESSAGE_PART_LINE_NUMBER_NOT_AVAILABLE;
	public static String StackTraceLabelProvider_MESSAGE_PART_METHOD_NOT_AVAILABLE;
	public static String StackTraceLabelProvider_MESSAGE_PART_NAME_UNKNOWN_THREAD_NAME;
	public static String StackTraceLabelProvider_MESSAGE_PART_NATIVE_METHOD;
	public static String StackTraceLabelProvider_MESSAGE_PART_NON_NATIVE_METHOD;
	public static String StackTraceLabelProvider_MESSAGE_PART_UNKNOWN_THREAD_ID;
	public static String StackTraceLabelProvider_MESSAGE_PART_UNKNOWN_THREAD_STATE;
	public static String StackTraceLabelProvider_STACK_TRACE_FORMAT_STRING;
	public static String StackTraceLabelProvider_THREAD_FORMAT_STRING;
	public static String StackTraceLabelProvider_UNKNOWN_COMPOSITE_SUPPORT_CLASS;
	public static String ThreadsTab_ACTION_REFRESH_TEXT;
	public static String ThreadsTab_SECTION_LIVE_THREADS_TEXT;
	public static String ThreadsTab_SECTION_THREAD_COUNT_TEXT;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
