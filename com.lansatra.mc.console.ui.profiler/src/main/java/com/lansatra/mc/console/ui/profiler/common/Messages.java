/*
 * Exposes localized UI strings as public static fields that Eclipse NLS fills in from a properties
 * bundle when the class is first initialized. Each field name must match a key in that bundle.
 * Code elsewhere reads the fields directly, as in Messages.TemplatesPart_SECTION_TEXT, and no
 * lookup call is needed.
 */
package com.lansatra.mc.console.ui.profiler.common;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, given without extension or locale suffix.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.profiler.common.messages"; //$NON-NLS-1$
	public static String ProfileMonitor_CONNECTION_BROKEN_DURING_PROFILING_TEXT;
	public static String ProfileMonitor_CONNECTION_BROKEN_TITLE;
	public static String ProfileMonitor_DISABLE_PROFILING_FOR_METHOD;
	public static String ProfileMonitor_ENABLE_PROFILING_FOR_METHOD;
	public static String ProfilingConstants_EXCEPTION_TABLE_COLUMN_HEADER_EXCEPTIONS;
	public static String ProfilingConstants_EXCEPTION_TABLE_COLUMN_HEADER_INVOCATIONS;
	public static String ProfilingConstants_EXCEPTION_TABLE_COLUMN_HEADER_SUBCLASSES;
	public static String ProfilingControlPart_SECTION_TEXT;
	public static String StartProfileAction_ACTION_START_PROFILING_TEXT;
	public static String StartProfileAction_ACTION_START_PROFILING_TOOLTIP;
	public static String StopProfileAction_ACTION_STOP_PROFILING_TEXT;
	public static String StopProfileAction_ACTION_STOP_PROFILING_TOOLTIP;
	public static String TemplateContainer_UNKNOWN_TEMPLATE_NAME;
	public static String TemplatesPart_BUTTON_ADD_TEXT;
	public static String TemplatesPart_BUTTON_DELETE_TEXT;
	public static String TemplatesPart_BUTTON_EDIT_TEXT;
	public static String TemplatesPart_DIALOG_ADD_TEMPLATE_DEFAULT_VALUE;
	public static String TemplatesPart_DIALOG_ADD_TEMPLATE_TEXT;
	public static String TemplatesPart_DIALOG_ADD_TEMPLATE_TITLE;
	public static String TemplatesPart_DIALOG_MESSAGE_CONFIRM_TEMPLATE_OVERWRITE_TEXT;
	public static String TemplatesPart_DIALOG_TITLE_TEMPLATE_EXISTS_TEXT;
	public static String TemplatesPart_EDIT_TEMPLATE_TEXT;
	public static String TemplatesPart_EDIT_TEMPLATE_TEXTENTER_NAME_TEXT;
	public static String TemplatesPart_SECTION_DESCRIPTION;
	public static String TemplatesPart_SECTION_TEXT;
	public static String XMLEntryValidator_ERROR_MUST_BE_AT_LEAST_ONE_CHARACTER;
	public static String XMLEntryValidator_ERROR_MUST_CONSIST_OF_ALPHANUMERIC_CHARACTERS;
	/**
	 * Holds the class object that the static initializer passes to NLS.
	 */
	static Class messagesClass;
	static {
		// initialize resource bundle
		Class clazz = messagesClass;
		if (clazz==null) {
			try {
				// Looks the class up by name when the cached field is null.
				clazz = Class.forName("com.lansatra.mc.console.ui.profiler.common.Messages"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				// A static initializer cannot throw a checked exception, so the lookup failure is
				// rethrown as an Error carrying the same message.
				throw new NoClassDefFoundError(e.getMessage());
			}
			messagesClass = clazz;
		}
		// load message values from bundle file
		NLS.initializeMessages(BUNDLE_NAME, clazz);
	}
	
	/**
	 * Only the static fields are used; the private constructor prevents instances.
	 */
	private Messages() {
		// Do not instantiate
	}
}
