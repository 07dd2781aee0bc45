/*
 * Shared string and number constants for the profiler console. They cover event names passed
 * through NotificationSystem, XML element names that TemplateContainer writes and later finds by
 * tag, table column indices and widths, and preference keys. Listeners compare event names with
 * equals, so only the text matters, and the sender and receiver must use the same constant.
 * Changing an event text stays consistent, but renaming an XML or preference name means data
 * stored under the old name is no longer found.
 */
package com.lansatra.mc.console.ui.profiler.common;

import com.lansatra.mc.core.MCConstants;

/**
 * Contains various constants used in the code.
 * 
 */
public class ProfilingConstants
{
	// //////////////////////////////////// NOTIFICATION CODES
	public static final String PROFILING_STARTED = "Profiling has now started"; //$NON-NLS-1$
	public static final String PROFILING_STOPPED = "Profiling has now stopped"; //$NON-NLS-1$
	/**
	 * Request sent by StartProfileAction.run; the buttons and progress bar change only when
	 * PROFILING_STARTED arrives, so pressing start alters no widget by itself.
	 */
	public static final String START_PROFILING = "Start profiling!"; //$NON-NLS-1$
	public static final String STOP_PROFILING = "Stop profiling!"; //$NON-NLS-1$
	public static final String MODEL_CHANGE_EXCEPTION = "Exception model has changed"; //$NON-NLS-1$
	public static final String PROFILING_CHANGE_USE_QUALIFIED_CLASS_NAME = "Qualified_class_name_change"; //$NON-NLS-1$
	/**
	 * TemplateContainer sends this on add, remove, enable and rename; a rename sends it twice,
	 * once from addTemplate and once directly.
	 */
	public static final String MODEL_CHANGE_TEMPLATE = "Template model has changed"; //$NON-NLS-1$
	public static final String MODEL_CHANGE_METHOD = "Method model has changed"; //$NON-NLS-1$
	public static final String NEW_PROFILING_DATA = "New profiling data is available"; //$NON-NLS-1$

	public static final String MODEL_CHANGE_TEMPLATE_AVAILABLE = "Available templates changed"; //$NON-NLS-1$
	public static final String USE_QUALIFIED_CLASS_NAME = "Use qualified class names!"; //$NON-NLS-1$
	public static final String DONT_USE_QUALIFIED_CLASS_NAME = "Don't use qualified class names!"; //$NON-NLS-1$
	public static final String REFRESH = "Refresh data"; //$NON-NLS-1$
	public static final String USE_PROFILE_METHOD_TIMING = "Use method timing when profiling"; //$NON-NLS-1$
	public static final String DONT_USE_PROFILE_METHOD_TIMING = "Don't use method timing when profiling"; //$NON-NLS-1$
	public static final String USE_PROFILE_METHOD_INVOCATION = "Use method invocation when profiling"; //$NON-NLS-1$
	public static final String DONT_USE_PROFILE_METHOD_INVOCATION = "Don't use method invocation when profiling"; //$NON-NLS-1$
	/**
	 * ProfilingControlPart stops its progress bar on this just as on PROFILING_STOPPED, but the
	 * start and stop actions ignore it and keep their enabled state.
	 */
	public static final String CONNECTION_BROKEN = "No Connection"; //$NON-NLS-1$

	public static final String XML_USERDATA_GLOBAL_ACTION = "global"; //$NON-NLS-1$

	/**
	 * TemplateContainer picks this or XML_ELEMENT_USED_TEMPLATES from its static global flag when
	 * both exporting and importing, so it reads back only the list kind it is currently set to.
	 */
	public static final String XML_ELEMENT_AVAILABLE_TEMPLATES = "availabletemplates"; //$NON-NLS-1$
	public static final String XML_ELEMENT_USED_TEMPLATES = "usedtemplates"; //$NON-NLS-1$
	public static final String XML_ELEMENT_TEMPLATE = "template"; //$NON-NLS-1$
	public static final String XML_ELEMENT_TEMPLATE_NAME = "name"; //$NON-NLS-1$
	public static final String XML_VALUE_FALSE = "false"; //$NON-NLS-1$
	public static final String XML_VALUE_UNKNOWN = "unknown"; //$NON-NLS-1$
	public static final String XML_ELEMENT_ENABLED = "enabled"; //$NON-NLS-1$

	public static final String XML_ELEMENT_EXCEPTION_COUNTER = "exceptioncounter"; //$NON-NLS-1$
	/**
	 * Several element names share the text name; they are told apart only by the parent element
	 * they are searched under.
	 */
	public static final String XML_ELEMENT_EXCEPTION_COUNTER_PACKAGE_NAME = "name"; //$NON-NLS-1$
	public static final String XML_ELEMENT_EXCEPTION_COUNTER_PACKAGE = "package"; //$NON-NLS-1$
	public static final String XML_ELEMENT_EXCEPTION_COUNTER_EXCEPTION_NAME = "name"; //$NON-NLS-1$
	public static final String XML_ELEMENT_EXCEPTION_COUNTER_EXCEPTION = "exception"; //$NON-NLS-1$
	public static final String XML_ELEMENT_EXCEPTION_COUNTER_INCLUDED_SUBCLASSES = "subclassses"; //$NON-NLS-1$

	public static final String XML_ELEMENT_METHOD_PROFILER = "methodprofiler"; //$NON-NLS-1$
	public static final String XML_ELEMENT_METHOD_PROFILER_METHOD = "method"; //$NON-NLS-1$
	public static final String XML_ELEMENT_METHOD_PROFILER_DESCRIPTOR = "descriptor"; //$NON-NLS-1$
	public static final String XML_ELEMENT_METHOD_PROFILER_CLASS_NAME = "classname"; //$NON-NLS-1$
	public static final String XML_ELEMENT_METHOD_PROFILER_METHOD_NAME = "name"; //$NON-NLS-1$
	public static final String XML_ELEMENT_METHOD_PROFILER_CLASS = "class"; //$NON-NLS-1$

	// //////////////////////////////////// COLUMNS
	public static final int COLUMN_METHOD_NAME = 0;
	/**
	 * Method table column indices from left to right, starting with the name column at 0.
	 */
	public static final int COLUMN_INVOCATION_COUNT = 1;
	public static final int COLUMN_TIME = 2;
	public static final int COLUMN_TIME_PER_INVOCATION = 3;

	// ///////////////////////////// EXCEPTION COLUMNS
	public static final int COLUMN_EXCEPTION_NAME = 0;
	/**
	 * Indices follow the header order in EXCEPTIONCOUNT_COLUMN_NAMES: 0 exceptions, 1 invocations,
	 * 2 subclasses.
	 */
	public static final int COLUMN_EXCEPTION_INVOCATION_COUNT = 1;
	public static final int COLUMN_EXCEPTION_INCLUDE_SUBCLASSES = 2;

	// /////////////////////////// TABLE COLUMN WIDTHS
	public static final int COLUMN_METHOD_NAME_WIDTH = 192;
	/**
	 * The method name column width (192) is four times each profiling info column width (48).
	 */
	public static final int COLUMN_PROFILING_INFO_WIDTH = 48;

	public static final int COLUMN_EXCCEPTION_COUNT_PROFILING_INFO_WIDTH = 68;
	public static final int COLUMN_EXCCEPTION_COUNT_EXCEPTION_NAME_WIDTH = 192;

	/**
	 * Distinct from PREFERENCE_USE_QUALIFIED_NAMES, so the two keys hold separate values in a
	 * preference store.
	 */
	public static final String PRFF_USE_QUALIFIED_CLASS_NAME = "methodprofiler.usequalified"; //$NON-NLS-1$

	public static final long POLL_INTERVAL = 1000;

	public static final String CANT_PROFILE = "---"; //$NON-NLS-1$
	/**
	 * Holds whatever text MCConstants.NOT_AVAILABLE holds rather than a literal of its own.
	 */
	public static final String DIVISION_BY_ZERO = MCConstants.NOT_AVAILABLE;

	/**
	 * Same text as XML_ELEMENT_EXCEPTION_COUNTER, so both constants name one element.
	 */
	public static final String XML_ELEMENT_EXCEPTION_COUNT = "exceptioncounter"; //$NON-NLS-1$
	/**
	 * Filled once when the class initializes, from the Messages fields as they stand at that
	 * moment.
	 */
	public static final String[] EXCEPTIONCOUNT_COLUMN_NAMES = new String[] {
			Messages.ProfilingConstants_EXCEPTION_TABLE_COLUMN_HEADER_EXCEPTIONS,
			Messages.ProfilingConstants_EXCEPTION_TABLE_COLUMN_HEADER_INVOCATIONS,
			Messages.ProfilingConstants_EXCEPTION_TABLE_COLUMN_HEADER_SUBCLASSES };

	public static final String PREFERENCE_PROFILE_TIMING = "profiler.method.timing"; //$NON-NLS-1$
	public static final String PREFERENCE_PROFILE_INVOCATIONS = "profiler.method.invications"; //$NON-NLS-1$
	public static final String PREFERENCE_USE_QUALIFIED_NAMES = "profiler.use.qualified.names"; //$NON-NLS-1$

}
