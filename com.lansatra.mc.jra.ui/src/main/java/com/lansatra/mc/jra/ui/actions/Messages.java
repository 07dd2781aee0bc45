/*
 * Holds the localized strings used by the JRA action classes; the static block has NLS fill each
 * public static String field from the bundle entry whose key equals the field name.
 */
package com.lansatra.mc.jra.ui.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle that is read when the class is initialized.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.actions.messages"; //$NON-NLS-1$

	public static String OpenJRAFileAction_FILTER_NAME_JRA_FILE_TYPES;
	public static String OpenJRAFileAction_FILTER_NAME_JRA_RECORDING;
	public static String OpenJRAFileAction_FILTER_NAME_ENCRYPTED_JRA_RECORDING;
	public static String OpenJRAFileAction_FILTER_NAME_COMPRESSED_JRA_RECORDING;
	public static String OpenJRAFileAction_FILTER_NAME_XML_FILE;
	public static String OpenJRAFileAction_FILTER_NAME_ZIP_FILE;
	public static String OpenJRAFileAction_FILTER_NAME_ALL_FILES;
	public static String OpenJRAFileAction_OPEN_JRA_FILE;
	public static String OpenJRAFileAction_CANNOT_FIND_FILES;
	
    public static String StartJRA_ERROR_DIALOG_TITLE;
    public static String StartJRA_ERROR_STARTING_JRA;
    public static String StartJRA_CANNOT_FIND_BROWSER;
    public static String StartJRA_NO_SELECTED_JROCKITS;    

	public static String ExportUIAction_EXPORT;
	public static String ExportUIAction_COULD_NOT_SAVE;
	public static String ImportUIAction_IMPORT_SETTINGS;
	public static String ImportUIAction_COULD_NOT_LOAD;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class serves only as a holder of static fields.
	 */
	private Messages() {
	}
}
