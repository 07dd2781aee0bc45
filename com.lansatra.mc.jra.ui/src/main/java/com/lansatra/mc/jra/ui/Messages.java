/*
 * Holds the localized strings of the JRA UI as public static String fields. The static initializer
 * passes BUNDLE_NAME and this class to NLS.initializeMessages, which fills each field from the
 * bundle key of the same name when the class is first loaded. The private constructor blocks
 * instances, and callers such as JRAToolkit read the fields directly.
 */
package com.lansatra.mc.jra.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved relative to this class's loader, so moving or
	 * renaming the messages file must be matched here.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.messages"; //$NON-NLS-1$

	public static String JRAConstants_NOT_AVAILABLE;

	public static String JRAConstants_UNKNOWN;

	public static String JRAEditor_DIALOG_MESSAGE_UNSUPPORTED_LATENCY_SIZE_TEXT;

	public static String JRAEditor_DIALOG_TITLE_UNSUPPORTED_LATENCY_SIZE_TEXT;

	public static String JRAEditor_LOADING_JRA_FILE;

	public static String JRAEditor_NO_JRA_TAB_PLUGINS_AVAILABLE;

	public static String JRAEditor_ERROR_LOADING_JRA_EXTENSION;

	public static String JRAEditor_JRA_TITLE;

	public static String JRAProgressTab_LOOK_FOR_RECORDING;

	public static String JRAProgressTab_RECORDING_STARTED;

	public static String JRAProgressTab_RECORDING;

	public static String JRAProgressTab_RECORDING_FINISHED_AND_DOWNLOADED;

	public static String JRAProgressTab_RECORDING_SCHEDULED;

	public static String JRAProgressTab_RECORDING_TIME_ELAPSED;

	public static String JRAProgressTab_RECORDING_TIME_TEXT;

	public static String JRAProgressTab_STATUS;

	public static String JRAProgressTab_USING_NATIVE_SAMPLING_TEXT;

	public static String JRAProgressTab_USING_GC_SAMPLING;

	public static String JRAProgressTab_USING_METHOD_SAMPLING;

	public static String JRAProgressTab_PATH;

	public static String JRATab_UNKNOWN_INFORMATION_TITLE;

	public static String JRATab_WARNING_ERROR_READING_RECORDING;

	public static String JRAToolkit_1;

	/**
	 * JRAToolkit uses this value as a MessageFormat pattern with the target file's name as its
	 * only argument, so the bundle text needs a matching placeholder.
	 */
	public static String JRAToolkit_COULD_NOPT_SAVE_RECORDING_X_AS;
	
	public static String JRAToolkit_COULD_NOT_CREATE_COPY_WHEN_TRYING_TO_SAVE_FILE_TEXT;

	public static String JRAToolkit_COULD_NOT_OPEN_JRA_RECORDING;

	public static String JRAToolkit_COULD_NOT_FIND_FILE;

	/**
	 * JRAToolkit appends the file path and a period directly to this text, so the bundle value
	 * should end where the path belongs.
	 */
	public static String JRAToolkit_COULD_NOT_FIND_THE_FILE;
	
	public static String JRAToolkit_NO_DEFAULT_EDITOR_FOR_JRA_FOUND;

	static {

		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
