package com.lansatra.mc.jra.ui.optimizations;

import org.eclipse.osgi.util.NLS;

/**
 * Accessor class for the messages used in this package.
 */
public class Messages extends NLS {
	/**
	 * The messages bundle name
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.optimizations.messages"; //$NON-NLS-1$

	/**
	 * Each field name is the key looked up in the messages bundle. NLS sets these fields by name,
	 * so a field and its key must be renamed together.
	 */
	public static String OptimzationInfoSectionPart_OPTIMIZATION_SECTION_TITLE;
	public static String OptimzationInfoSectionPart_OPTIMIZATION_SECTION_DESCRIPTION_TEXT;
	public static String OptimizedMethodsSection_OPTIMIZE_SECTION_TITLE;
	public static String OptimizedMethodsSection_OPTIMZED_SECTION_TITLE_TEXT;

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
