/*
 * Holds the localized titles and descriptions of the three GC sections; when the class loads, NLS
 * fills each public static String from the key of the same name in this package's messages bundle.
 */
package com.lansatra.mc.jra.ui.gcgeneral;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.gcgeneral.messages"; //$NON-NLS-1$

	public static String GCCallTree_GARBAGE_COLLECTION_CALL_TREE_TITLE;

	public static String GCCallTree_GARBAGE_COLLECTION_CALL_TREE_DESCRIPTION_TEXT;

	public static String GeneralGCSectionPart_GENERAL_GC_SECTION_TITLE;

	public static String GeneralGCSectionPart_GENERAL_GC_DESCRIPTION_TEXT;

	public static String StrategyChangeSectionPart_GC_STRATEGY_SECTION_TITLE;

	public static String StrategyChangeSectionPart_GC_STRATEGY_SECTION_DESCRIPTION_TEXT;

	static Class cachedClass;

	/**
	 * Only the static members are used, so no instance is ever made.
	 */
	private Messages() {}

	static {
		Class clazz = cachedClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("com.lansatra.mc.jra.ui.gcgeneral.Messages");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = clazz;
		}
		NLS.initializeMessages(
			"com.lansatra.mc.jra.ui.gcgeneral.messages", clazz);
	}
}
