/*
 * Holds the localized strings for the server information page. When the class is first loaded,
 * Eclipse NLS fills each public static String field from the properties bundle named below,
 * matching each key to a field name.
 */
package com.lansatra.mc.console.ui.information.messages.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file; renaming a field means renaming its key in that file, or
	 * the field is no longer filled from it.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.information.messages.internal.messages"; //$NON-NLS-1$
	public static String SECTION_SERVER_INFORMATION_TITLE;
	public static String APPLICATION_ARGUMENTS_LABEL;
	public static String BOOT_CLASS_PATH_LABEL;
	public static String CLASS_PATH_LABEL;
	public static String COMMITTED_HEAP_SIZE_LABEL;
	public static String CONNECTION_INFORMATION_LABEL;
	public static String CONNECTION_INFORMATION_VALUE;
	public static String CURRENT_HEAP_SIZE_LABEL;
	public static String LIBRARY_PATH_LABEL;
	public static String MAXIMUM_HEAP_SIZE_LABEL;
	public static String NUMBER_OF_PROCESSORS_LABEL;
	public static String OPERATING_SYSTEM_ARCHITECTURE_LABEL;
	public static String OPERATING_SYSTEM_LABEL;
	public static String PROCESS_ID_LABEL;
	public static String START_TIME_LABEL;
	public static String TOTAL_PHYSICAL_MEMORY_LABEL;
	public static String VM_ARGUMENTS_LABEL;
	public static String VM_VENDOR_LABEL;
	public static String VM_VERSION_LABEL;
	public static String VM_VERSION_VALUE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * All access goes through the static fields, so no instance is ever created.
	 */
	private Messages() {
	}
}
