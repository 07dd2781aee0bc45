/*
 * Holds localized intro strings, filled from the messages bundle when the class is first
 * initialized.
 */
package com.lansatra.mc.rcp.intro;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.rcp.intro.messages"; //$NON-NLS-1$

	/**
	 * Each field gets the bundle value whose key matches its name.
	 */
	public static String OPEN_SAMPLE_RECORDING_EXCEPTION;
	public static String OPEN_SAMPLE_RECORDING_NONEXISTENT;
	public static String OPEN_SAMPLE_RECORDING_PROBLEM;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
