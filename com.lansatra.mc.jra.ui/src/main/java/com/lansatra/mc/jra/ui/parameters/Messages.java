package com.lansatra.mc.jra.ui.parameters;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the recording options, looked up by key: the fixed texts of the option classes and
 * the names, descriptions and warnings of the options and units named in the parameter
 * definitions.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.parameters.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @return the text of the key, or the key between exclamation marks if it has none
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * @return the text of the key
	 * @throws MissingResourceException
	 *             if the key has no text
	 */
	public static String getUnSafeString(String key) throws MissingResourceException {
		return RESOURCE_BUNDLE.getString(key);
	}
}
