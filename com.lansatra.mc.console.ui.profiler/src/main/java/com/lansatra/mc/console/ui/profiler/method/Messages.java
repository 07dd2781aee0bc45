/*
 * Holds the localised user-visible strings of the method profiler UI as public static fields,
 * filled from a resource bundle when the class is first initialised.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.core.l10n.MCNLS;

public class Messages extends MCNLS {

	/**
	 * Bundle name passed to initializeMessages in the static block.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.profiler.method.messages"; //$NON-NLS-1$

	public static String MethodsPart_DIALOG_ADD_CLASS_TEXT;

	public static String MethodsPart_BUTTON_ADD_TEXT;

	public static String MethodsPart_BUTTON_DELETE_TEXT;

	public static String MethodsPart_SECTION_TEMPLATE_DESCRIPTION;

	public static String MethodTab_MESSAGE_METHOD_PROFILER_NOT_SUPPORTED;

	public static String MethodsPart_DIALOG_CAN_NOT_FIND_CLASS_DESCRIPTION;

	public static String MethodsPart_DIALOG_CAN_NOT_FIND_CLASS_TITLE;

	public static String MethodProflingControlPart_BUTTON_INVOCATION_COUNT_TEXT;

	public static String MethodProflingControlPart_BUTTON_TIMING_TEXT;

	/**
	 * Also used by Method as the class and method name of its placeholder identifier.
	 */
	public static String Method_UNKNOWN;

	public static String ProfilingPart_SECTION_TEXT;

	public static String UseQualifiedAction_TOOLTIP;

	public static String UseQualifiedAction_TEXT;

	public static String ProfiledClassDialog_CLASS_DIALOG_MESSAGE;

	public static String ProfiledClassDialog_ADD_CLASS_DIALOG_TITLE;

	public static String ProfiledClassDialog_ENTER_CLASS_NAME_WITH_EXAMPLE;

	public static String MethodProfilerModel_DEFAULT_TEMPLATE_NAME;

	public static String Template_DEFAULT_TEMPLATE;

	public static String MethodsPart_SECTION_NO_TEMPLATE_SELECTED_TEXT;

	public static String MethodsPart_JFR_TIP_TEXT;

	public static String ProfileInvocationAction_TEXT;

	public static String ProfileInvocationAction_TOOLTIP;

	public static String ProfileTimingAction_TEXT;

	public static String ProfileTimingAction_TOOLTIP;

	static {
		// initialize resource bundle
		initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
