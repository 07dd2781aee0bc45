/*
 * Holds the localized texts for the latency wizard classes. When the class loads,
 * NLS.initializeMessages reads the bundle named by BUNDLE_NAME and assigns each value to the
 * public static String field whose name matches its key.
 */
package com.lansatra.mc.latency.ui.wizard;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; a field and its key must be renamed together, because
	 * they are matched by name.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.latency.ui.wizard.messages"; //$NON-NLS-1$
	/**
	 * These fields are not final because NLS assigns them by reflection when the class is
	 * initialized.
	 */
	public static String FINISHED_READING_LATENCY_DATA_TEXT0;
	public static String LatencyLoadWizardPage_LARGE_REC_FOUND_TEXT;
	public static String LatencyLoadWizardPage_LATENCY_PARSE_DESCRIPTION_TEXT;
	public static String LatencyLoadWizardPage_LOG_TEXT;
	public static String LatencyParseRunnable_BUFFER_OVERFLOW_TEXT;
	public static String LatencyParseRunnable_GENERAL_ERROR_TEXT;
	public static String LatencyParseRunnable_IO_ERRROR_ERROR_TEXT;
	public static String LatencyParseRunnable_LOADIN_ABORTED_BY_USER_TEXT;
	public static String LatencyParseRunnable_PRESS_CONTINUE_ON_BROKEN_RECORDING_TEXT;
	public static String LatencyParseRunnable_PROCESSING_LATENCY_DATA_TEXT;
	public static String RandomFilterPart_KEEP_EVENTS_WITH_PROB_TEXT;
	public static String RandomFilterPart_PROBABILITY_TEXT;
	public static String RandomFilterPart_RANDOM_FILTER_TEXT;
	public static String RandomFilterPart_SEED_TEXT;
	public static String ThresholdFilterPart_THRESHOLD_FILTER;
	public static String ThresholdFilterPart_THRESHOLD_FILTER_DESCRIPTYION_TEXT;
	public static String ThresholdFilterPart_THRESHOLD_LABEL_TEXT;
	public static String LatencyParseRunnable_PARSE_ERROR_AT_LINE;
	public static String TimeSpanFilterPart_END_SECOND_TEXT;
	public static String TimeSpanFilterPart_KEEP_EVENTS_IN_TIME_SPAN_TEXT;
	public static String TimeSpanFilterPart_RECORDING_LENGTH_INFO_TEXT;
	public static String TimeSpanFilterPart_START_SECOND_TEXT;
	public static String TimeSpanFilterPart_TIME_SPAN_FILTER_TEXT;
	public static String ThreadFilterPart_SELECT_THREADS_TO_KEEP_TEXT;
	public static String ThreadFilterPart_THREAD_FILTER_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that the class is used only through its static fields.
	 */
	private Messages() {
	}
}
