package com.lansatra.mc.jra.ui.objectstatistics;

import org.eclipse.osgi.util.NLS;

/**
 * Accessor class for the messages used in this package.
 */
public class Messages extends NLS {
	/**
	 * The messages bundle name
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.objectstatistics.messages"; //$NON-NLS-1$
	/**
	 * NLS fills these fields by matching their names to keys in the bundle. Renaming a field needs
	 * the same change to the key.
	 */
	public static String CommonTypesEndSection_END_OF_RECORDING_COMMON_TYPE_TEXT;
	public static String CommonTypesEndSection_END_OF_RECORDING_COMMON_TYPE_DESCRIPTION_TEXT;
	public static String CommonTypesStartSectionPart_START_OF_RECORDING_COMMON_TYPES_TEXT;
	public static String CommonTypesStartSectionPart_START_OF_RECORDING_COMMON_TYPES_DESCRIPTION_TEXT;

	static {
		// initialize resource bundle
		initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class only holds static message strings.
	 */
	private Messages() {
		// prevent instantiation
	}
}
