/*
 * Supplies the localized strings for the General tab's section titles, descriptions and
 * argument-tab labels. The static initializer loads them from the messages bundle.
 */
package com.lansatra.mc.jra.ui.general;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * The base name of the properties bundle; each public static String below is filled from the
	 * key that matches its field name exactly.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.general.messages"; //$NON-NLS-1$

	public static String AllocationSectionPart_ALLOCATION_SECTION_TITLE;

	public static String AllocationSectionPart_ALLOCATION_SECTION_DESCRIPTION_TEXT;

	public static String ArgumentSection_VM_ARGUMENTS_SECTION_TITLE;

	public static String ArgumentSection_VM_ARGUMENTS_SECTION_DESCRIPTION;

	public static String ArgumentTabSection_MISC_TEXT;

	public static String ArgumentTabSection_RECORDING_PARAMETERS_TEXT;

	public static String ArgumentTabSection_VM_ARGUMENTS_TEXT;

	public static String ExceptionSectionPart_EXCEPTION_SECTION_TITLE;

	public static String ExceptionSectionPart_EXCEPTION_SECTION_DESCRIPTION_TEXT;

	public static String MemoryUsageSectionPart_MEMORY_USAGE_SECTION_PART_TITLE;

	public static String MemoryUsageSectionPart_MEMORY_USAGE_SECTION_DESCRIPTION_TEXT;

	public static String MiscSectionPart_MISC_SECTION_TITLE;

	public static String MiscSectionPart_MISC_SECTION_DESCRIPTION_TEXT;

	public static String ThreadsSectionPart_THREAD_SECTION_TITLE;

	public static String ThreadsSectionPart_THREAD_SECTION_DESCRIPTION_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only static fields are used, so a private constructor keeps the class from being
	 * instantiated.
	 */
	private Messages() {
	}
}
