/*
 * Holds localized strings. When the class is first initialized, NLS fills each public static
 * String field from the messages bundle named by BUNDLE_NAME, matching bundle keys to field names.
 * Callers read the fields directly.
 */
package com.lansatra.mc.jra.ui.initialization;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.initialization.messages"; //$NON-NLS-1$
	public static String AddTabRunnable_ADDING_TAB_WITH_NAME_TEXT;
	public static String AddTabRunnable_COUND_NOT_INIT_TAB_X_TEXT;
	public static String AddTabRunnable_FINISHED_WITH_ADDING_TABS_TEXT;
	public static String AddTabRunnable_INITIALIZING_TABS_TEXT;
	public static String AddTabRunnable_TAB_X_ADDED_SUCCESSFULLY_TEXT;
	public static String FINISHED_WITH_READING_GENERAL_DATA_TEXT0;
	public static String InitializationDialog_CONTINUE_BUTTON_TEXT;
	public static String InitializationDialog_INTERRUPT_BUTTON_TEXT;
	public static String InitializationWizard_OPEN_JRA_FILE_TEXT;
	public static String LogToUILog_FOUND_UNKNOWN_XML_ELEMENTS_TEXT;
	public static String LogToUILog_PROBLEM_READING_TEXT;
	public static String LogWizardPage_LOG_TEXT;
	public static String LogWizardPage_LOG_TITLE_TEXT;
	public static String ParseXmlRunnable_IO_ERROR_TEXT;
	public static String ParseXmlRunnable_PARSE_ERROR_AT_LINE;
	public static String ParseXmlRunnable_PARSE_ERROR_TEXT;
	public static String ParseXmlRunnable_PRESS_CONTINUE_OR_ABORT_TEXT;
	public static String ParseXmlRunnable_PRIOCESSING_RECORDING_TEXT;
	public static String ParseXmlRunnable_READ_ERRROR_TEXT;
	public static String RecordingXMLWizardPage_PARSING_XML_TEXT;
	public static String RecordingXMLWizardPage_READ_GENRAL_DATA_DESCRIPTION_TEXT;
	public static String RecordingXMLWizardPage_READING_GENERAL_DATA_TEXT;
	public static String TabWizardPage_INITIALIZAING_USER_INTERFACE_TEXT;
	public static String TabWizardPage_INITIALIZE_UI_DESCRIPTION_TEXT;
	public static String TabWizardPage_INITIALIZING_TABS_TEXT;
	/**
	 * Caches the class object that NLS needs to find the fields it fills.
	 */
	static Class bundleClass;
	static {
			// This local shadows the static field, so the assignment after the lookup is what
			// stores the cached value.
			Class bundleClass = Messages.bundleClass; 
			if (bundleClass==null) 
				{ 
				try { 
					bundleClass = Class.forName("com.lansatra.mc.jra.ui.initialization.Messages");  //$NON-NLS-1$
				} 
				catch (ClassNotFoundException e) { 
					// A lookup failure becomes NoClassDefFoundError, which makes class
					// initialization fail.
					throw new NoClassDefFoundError(e.getMessage()); 
				} 
				Messages.bundleClass = bundleClass; 
			}
			// Runs after the lookup so that NLS gets a non-null class; fields with no matching key
			// are not filled from the bundle.
			NLS.initializeMessages(BUNDLE_NAME, bundleClass); 
	}
	/**
	 * The private constructor prevents instances; the class is used only through its static
	 * fields.
	 */
	private Messages() { }
}
