/*
 * Holds the localized UI strings for the methods page. The static block fills each public field
 * from the bundle entry with the same name when the class first loads, and the private constructor
 * prevents instances.
 */
package com.lansatra.mc.jra.ui.methods;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.methods.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match its bundle key exactly, so renaming a field needs the same change
	 * in the properties file.
	 */
	public static String HotMethodsSection_HOT_METHODS_SECTION_TITLE;

	public static String HotMethodsSection_HOT_METHODS_DESCRIPTION_TEXT;

	public static String HotMethodsSection_TOTAL_NUMBER_OF_SAMPLES_TEXT;

	public static String PredecessorsSectionPart_PREDECESSORS_SECTION_TITLE;

	public static String PredecessorsSectionPart_PREDECESSORS_DESCRIPTION_TEXT;

	public static String SucessorsSection_SUCCESSORS_SECTION_TITILE;

	public static String SucessorsSection_SUCCESSORS_SECTION_DESCRIPTION_TITLE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
