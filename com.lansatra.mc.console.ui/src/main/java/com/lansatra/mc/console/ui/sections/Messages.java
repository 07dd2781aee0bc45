/*
 * Holds the one localized string of the sections package, which Eclipse NLS fills from the bundle
 * named by BUNDLE_NAME when the class is initialized.
 */
package com.lansatra.mc.console.ui.sections;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.sections.messages"; //$NON-NLS-1$

	public static String ConsoleMasterDetailsBlock_VERTICAL_LAYOUT_TOOLTIP;
	static {
		// initialize static message strings for i18n
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
