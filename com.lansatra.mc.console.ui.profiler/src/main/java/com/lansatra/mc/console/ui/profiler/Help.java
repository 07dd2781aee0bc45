/*
 * Holds string constants: two help context identifiers built by appending suffixes to a shared
 * package prefix, and one fully qualified class name kept as a plain string.
 */
package com.lansatra.mc.console.ui.profiler;

public class Help {
	private static final String PREFIX = "com.lansatra.mc.console.ui.profiler."; //$NON-NLS-1$
		
	public static final String METHOD_PROFILER_TAB_TEMPLATES_HELP_CONTEXT = PREFIX + "method.help_MethodTemplates"; //$NON-NLS-1$
	public static final String EXCEPTION_COUNT_TAB_TEMPLATES_HELP_CONTEXT = PREFIX + "exception.help_ExceptionTemplates"; //$NON-NLS-1$
	public static final String JFR_METHOD_PROFILER = "com.lansatra.mc.flightrecorder.ui.methods.MethodsTab"; //$NON-NLS-1$
}
