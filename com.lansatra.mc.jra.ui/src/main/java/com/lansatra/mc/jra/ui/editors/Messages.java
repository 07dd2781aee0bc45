/*
 * Holds localized strings that NLS fills from the messages bundle when the class loads, matching
 * each public static String field to the key of the same name.
 */
package com.lansatra.mc.jra.ui.editors;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.editors.messages"; //$NON-NLS-1$

	public static String CommentDocumentProvider_SAVING;
	
	private Messages() {
		//Do not instantiate
	}
	
	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
