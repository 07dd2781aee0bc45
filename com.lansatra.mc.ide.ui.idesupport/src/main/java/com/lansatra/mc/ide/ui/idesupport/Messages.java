package com.lansatra.mc.ide.ui.idesupport;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings class. All strings that should be externalized in this
 * package go into this class.
 */
public class Messages extends NLS {
	/**
	 * Base name of the messages properties file for this package.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.ide.ui.idesupport.messages"; //$NON-NLS-1$

	/**
	 * Assigned by NLS from the bundle when the class loads. The field name must match a key in the
	 * properties file.
	 */
	public static String IDEToolkit_MISSION_CONTROL_PROJECT_NAME ;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
