/*
 * Holds localized strings; NLS fills each public static String field from the bundle key with the
 * same name.
 */
package com.lansatra.mc.latency.ui.table.values;

import org.eclipse.osgi.util.NLS;

public class Messages{
	private static final String BUNDLE_NAME = "com.lansatra.mc.latency.ui.table.values.messages"; //$NON-NLS-1$

	public static String LatencyValueTypeProvider_TOO_MANY_UNIQUE_VALUES_TEXT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
