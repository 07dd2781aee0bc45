package com.lansatra.mc.jra.ui.processes;

import org.eclipse.osgi.util.NLS;

/**
 * Convenience class for localized UI resources.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.processes.messages";//$NON-NLS-1$

	public static String ProcessInfoSectionPart_INFO_COMMAND_LINE_TEXT;

	public static String ProcessInfoSectionPart_PROCESS_TEXT;

	public static String ProcessSectionListPart_PROCESSES_DESCRIPTION;

	public static String ProcessSectionListPart_PROCESSES_TITLE;

	// Should always be the first thing after the variables
	static {
		// Fills each public static String field from the bundle key with the same name, so
		// renaming a field means renaming its key.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated; only the static fields are used.
	 */
	private Messages() {
	}
}
