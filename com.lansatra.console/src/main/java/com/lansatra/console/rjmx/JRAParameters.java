package com.lansatra.console.rjmx;

/**
 * Keys for JRA parameter maps exchanged with the recording MBean, e.g. through
 * startJRARecording(Map) and getSupportedParameters().
 */
public class JRAParameters {
	/**
	 * The filename of the flight recording. A string.
	 */
	public static final String FILENAME = "filename";

	/**
	 * Amount of time to spend recording. An integer.
	 */
	public static final String RECORDINGTIME = "recordingtime";

	/**
	 * Should method level samples be included in the recording? A boolean.
	 */
	public static final String METHODSAMPLING = "methodsampling";

	/**
	 * Should GC level samples be included in the recording? A boolean.
	 */
	public static final String GCSAMPLING = "gcsampling";

	/**
	 * Should native/C level samples be included in the recording? A boolean.
	 */
	public static final String NATIVESAMPLES = "nativesamples";

	/**
	 * Should zip compression be enabled on the recording?
	 */
	public static final String ZIP = "zip";

	/**
	 * Same string as REMAINING_TIME, so both constants address the same map entry.
	 */
	public static final String REMAINING_RECORDINGTIME = "remaining_recordingtime";

	public static final String FORMAT_OUTPUT = "formatoutput";

	/**
	 * Returns the time remaining of the current recording. Only a read-only
	 * parameter, used with
	 * {@link ServerOperations#getLastRecordingParameters()}.
	 */
	public static final String REMAINING_TIME = "remaining_recordingtime";

	
	/**
	 * The file used for downloading. A java.io.File object, read-only.
	 */
	public static final String FILENAME_DOWNLOADING = "filename_downloading";

}
