/*
 * Holds the exception profiler's UI texts as public static String fields. When the class
 * initialises, the static block passes the bundle name and this class to initializeMessages, which
 * sets the fields from that bundle. The fields are only valid once the class has been initialised.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.core.l10n.MCNLS;

/**
 * Externalized message texts for the exception profiler.
 */
public class Messages extends MCNLS {
    private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.profiler.exception.messages"; //$NON-NLS-1$
	public static String ExceptionTab_MESSAGE_EXCEPTION_PROFILER_NOT_SUPPORTED;
	public static String ExceptionCountModel_MY_PROFILED_EXCEPTIONS;
	public static String ExceptionLabelProvider_NO_PACKAGE_DECLARATION;
	public static String ExceptionPart_BUTTON_ADD_TEXT;
	public static String ExceptionPart_BUTTON_DELETE_TEXT;
	public static String ExceptionPart_BUTTON_EDIT_TEXT;
	public static String ExceptionPart_SECTION_AVAILABLE_EXCEPTIONS_DESCRIPTION;
	public static String ExceptionPart_SECTION_AVAILABLE_EXCEPTIONS_TEXT;
	public static String ExceptionPart_SECTION_NO_TEMPLATE_SELECTED_DESCRIPTION;
	public static String ExceptionPart_SECTION_NO_TEMPLATE_SELECTED_TEXT;
	public static String ExceptionPart_SECTION_TEMPLATE_ADD_EXCEPTIONS;
	public static String Package_UNKNOWN_EXCEPTION_NAME;
	public static String ProfiledExceptionEditDialog_CHECK_INCLUDE_SUBCLASSES_TEXT;
	public static String ProfiledExceptionEditDialog_LABEL_ADD;
	public static String ProfiledExceptionEditDialog_LABEL_EDIT;
	public static String ProfiledExceptionEditDialog_TITLE_ADD;
	public static String ProfiledExceptionEditDialog_TITLE_EDIT;
	public static String ProfilingPart_SECTION_TEXT;
	public static String Template_DEFAULT_TEMPLATE_NAME;

    /**
     * At the static block classCache is still null, because its own initializer ran just before;
     * so the Class.forName lookup always runs there.
     */
    static Class classCache= null;

    static {
	    Class clazz= classCache;
	    if (clazz == null) {
	        try {
	            clazz= Class.forName("com.lansatra.mc.console.ui.profiler.exception.Messages"); //$NON-NLS-1$
	        } catch (ClassNotFoundException e) {
	            // A failed lookup becomes a NoClassDefFoundError, which stops the class from
	            // initialising.
	            throw new NoClassDefFoundError(e.getMessage());
	        }
	        classCache = clazz;
	    }
	    initializeMessages(BUNDLE_NAME, clazz);
	}

    /**
     * The class only carries static fields, so the constructor is private.
     */
    private Messages() {
        // do not instantiate
    }
}
