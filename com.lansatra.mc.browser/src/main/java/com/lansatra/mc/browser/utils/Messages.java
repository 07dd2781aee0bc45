/*
 * Loads the pre-connect job's localized name and error text from the messages bundle into the
 * static fields when the class initializes.
 */
package com.lansatra.mc.browser.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.browser.utils.messages"; //$NON-NLS-1$

	public static String PreConnectJob_JOB_NAME;
	public static String PreConnectJob_ERROR_MESSAGE;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
