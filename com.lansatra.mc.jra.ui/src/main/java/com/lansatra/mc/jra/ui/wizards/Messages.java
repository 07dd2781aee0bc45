/*
 * Holds the localized user-interface strings for the recording wizard, its dialog and the
 * background recording and download jobs. When the class is first loaded, the static block hands
 * the class to NLS. NLS reads the properties bundle named by BUNDLE_NAME and gives each public
 * static String field the value whose key equals the field's name. Other code then reads the
 * fields directly, for example Messages.RecordingJob_TIME_LEFT, with no lookup call.
 */
package com.lansatra.mc.jra.ui.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, which resolves to a messages properties file, and its
	 * locale variants, in this package.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.wizards.messages"; //$NON-NLS-1$

	public static String DownloadJob_DOWNLOAD_JRA_JOB_NAME;
	public static String DownloadJob_ERROR_TRYING_TO_DOWNLOAD_RECORDING_TEXT;
	public static String DownloadJob_FILE_BEEN_SAVED_HERE_INSTEAD_TEXT;
	public static String DownloadJob_NO_RECORDING_TO_DOWNLOAD_ERROR_TEXT;
	public static String DownloadJob_RECORDING_DOWNLOAD_SUCCESSFULL_TEXT;
	public static String RecordingJob_TIME_LEFT;

	public static String RecordingJob_COULD_NOT_START_JRA_RECORDING;

	public static String RecordingJob_JRA_RECORDING_FAILED;

	public static String RecordingJob_JRA_RECORDING;

	public static String RecordingJob_FAILED_TO_START_JRA_RECORDING;

	public static String RecordingJob_JRA_RECORDING_CANCELLED;

	public static String RecordingJob_JRA_RECORDING_COMPLETE;

	public static String StartRecordingWizard_JRA_RECORDING_TITLE;

	public static String StartRecordingWizard_NOT_VALID_JROCKIT_INPUT;

	public static String StartRecordingWizard_COULD_NOT_OPEN_JRA_EDITOR_TEXT;

	public static String StartRecordingWizard_START_JRA_TITLE;

	public static String StartRecordingWizardDialog_BUTTON_START_TEXT;

	public static String StartRecordingWizardPage_AVAILABLE_OPTIONS;

	public static String StartRecordingWizardPage_BROWSE_TEXT;

	public static String StartRecordingWizardPage_CHECK_SETTINGS_TEXT;

	public static String StartRecordingWizardPage_ERROR_FILENAME_ALREADY_IN_USE_TEXT;

	public static String StartRecordingWizardPage_ERROR_IN_OPTION_TEXT;

	public static String StartRecordingWizardPage_ERROR_MESSAGE_FOR_OPTION_TEXT;

	public static String StartRecordingWizardPage_FILE_EXTENSION_MUST_BE;
	public static String StartRecordingWizardPage_FILE_MUST_NOT_BE_FOLDER_TEXT;
	public static String StartRecordingWizardPage_FILE_NAME_MUST_BE_SPECIFIED_TEXT;
	public static String StartRecordingWizardPage_DIRECTORY_DOES_NOT_EXIST_TEXT;
	
	public static String StartRecordingWizardPage_NO_OPTIONS_TEXT;

	public static String StartRecordingWizardPage_RECORDING_PROFILE_TEXT;

	public static String StartRecordingWizardPage_SEE_HELP_TEXT_DETAILS;

	public static String StartRecordingWizardPage_SELECTED_CONNECTIONS_TEXT;

	public static String StartRecordingWizardPage_SHOW_ADVANCED_OPTIONS_TEXT;

	public static String StartRecordingWizardPage_START_JROCKIT_RUNTIME_ANALYZE_RECORDING_TITLE;

	public static String StartRecordingWizardPage_START_RECORDING_WIZARD_DESCRIPTION_TEXT;
	public static String StartRecordingWizardPage_BROWSE_BUTTON_TEXT;
	
	static {
		// initialize resource bundle
		Class messagesClass = Messages.messagesClass;
		// messagesClass is still null during the first class initialization, so the class is
		// looked up by its fully qualified name and then cached.
		if (messagesClass == null) {
			try {
				messagesClass = Class
						.forName("com.lansatra.mc.jra.ui.wizards.Messages");
			} catch (ClassNotFoundException cnfe) {
				// The lookup failure is rethrown as an Error, so class initialization fails
				// instead of leaving the string fields unset.
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
			Messages.messagesClass = messagesClass;
		}
		NLS.initializeMessages(BUNDLE_NAME, messagesClass);
	}

	private Messages() {
	}

	/**
	 * Cached class reference, filled by the static block the first time the class is initialized.
	 */
	static Class messagesClass;
}
