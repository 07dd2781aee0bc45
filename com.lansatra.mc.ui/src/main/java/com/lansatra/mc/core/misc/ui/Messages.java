/*
 * Loads the double field editor's localized range error text from the messages bundle by field
 * name.
 */
package com.lansatra.mc.core.misc.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.core.misc.ui.messages"; //$NON-NLS-1$
	public static String DoubleFieldEditor_VALUE_OUT_OF_RANGE;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
