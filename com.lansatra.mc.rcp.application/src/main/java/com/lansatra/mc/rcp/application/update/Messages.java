/*
 * Holds the update actions' localized labels, filled from a message bundle when the class loads.
 */
package com.lansatra.mc.rcp.application.update;

import org.eclipse.osgi.util.NLS;

/**
 * Class handling externalized strings
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.rcp.application.update.messages"; //$NON-NLS-1$

	public static String UPDATES_INTERNAL_LABEL;
	public static String UPDATES_EXPERIMENTAL_LABEL;
	public static String UPDATES_LABEL;

	static {
		// NLS assigns each public static String field the bundle value whose key matches the field
		// name.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
