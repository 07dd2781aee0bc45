/*
 * At class load, NLS fills each public static String field from the bundle key of the same name.
 */
package com.lansatra.mc.ui.misc;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.ui.misc.messages"; //$NON-NLS-1$
	public static String HelpSupport_HELP;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
