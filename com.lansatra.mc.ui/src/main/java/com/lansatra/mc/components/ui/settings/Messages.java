/*
 * Holds the localized texts of the settings inputs. The static block fills each public String
 * field from the messages bundle when the class is first used, matching each field name to a
 * bundle key.
 */
package com.lansatra.mc.components.ui.settings;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.components.ui.settings.messages"; //$NON-NLS-1$
	public static String FileInput_BROWSE;
	public static String FileInput_NO_SUCH_FILE;
	public static String FileInput_IS_A_FOLDER;
	public static String ColorInput_CHOOSE;
	public static String UnitInput_CONTENT_TYPE;
	public static String UnitInput_DISPLAY_UNIT;
	public static String UnitInput_DERIVATIVE;
	public static String MasterDetailInput_ADD;
	public static String MasterDetailInput_REMOVE;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
