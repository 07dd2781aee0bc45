/*
 * Holds the lock profiling section titles and descriptions. NLS fills them from the messages
 * bundle by field name when the class loads.
 */
package com.lansatra.mc.jra.ui.lockprofiling;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.lockprofiling.messages"; //$NON-NLS-1$

	public static String JavaLockSectionPart_JAVA_LOCK_SECTION_TITLE;

	public static String JavaLockSectionPart_JAVA_LOCK_SECTION_DESCRIPTION_TEXT;

	public static String NativeLockSectionPart_NATIVE_LOCK_SECTION_TITLE;

	public static String NativeLockSectionPart_NATIVE_LOCK_SECTION_DESCRIPTION_TEXT;

	public static String LazyUnlockingInfoSectionPart_LOCK_INFO_SECTION_TITLE;

	public static String LazyUnlockingInfoSectionPart_LOCK_INFO_SECTION_DESCRIPTION_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
