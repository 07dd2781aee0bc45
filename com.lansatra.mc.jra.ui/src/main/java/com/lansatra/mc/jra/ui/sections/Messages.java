/*
 * Holds localized menu labels; the NLS static initializer fills each public static String from the
 * bundle entry with the same name.
 */
package com.lansatra.mc.jra.ui.sections;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.sections.messages";

	public static String MethodTreeSection_MENU_SELECT_TEXT;

	public static String MethodTreeSection_MENU_EXPAND_ALL_TEXT;

	private Messages()
	{
		// Do not instantiate
	}

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
