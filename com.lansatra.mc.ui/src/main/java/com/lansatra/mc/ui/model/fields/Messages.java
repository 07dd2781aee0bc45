/*
 * Localized texts used by the field classes: the boolean words, the time span unit names from days
 * down to nanoseconds, and the caption for a missing value. NLS fills each one at class load.
 */
package com.lansatra.mc.ui.model.fields;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.ui.model.fields.messages"; //$NON-NLS-1$
	public static String BooleanField_STRING_VALUE_TRUE;
	public static String BooleanField_STRING_VALUE_FALSE;
	public static String TimeSpanField_DAYS;
	public static String TimeSpanField_HOURS;
	public static String TimeSpanField_MINUTES;
	public static String TimeSpanField_SECONDS;
	public static String TimeSpanField_MILLISECONDS;
	public static String TimeSpanField_MICROSECONDS;
	public static String TimeSpanField_NANOSECONDS;
	public static String CaptionField_NOT_AVAILABLE;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
