/*
 * Looks up localized text in a resource bundle that is loaded once, when the class is initialized,
 * using the default locale at that moment. The public constants are bundle keys, and each one's
 * value is its own name. The two lookups differ only when a key is missing: one returns the key
 * wrapped in exclamation marks, the other returns a default given by the caller. Nothing here
 * reloads the bundle, so changing the default locale later does not affect lookups.
 */
package com.lansatra.mc.common.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.lansatra.mc.common.util.messages"; //$NON-NLS-1$

	/**
	 * If the bundle cannot be found, getBundle throws MissingResourceException during class
	 * initialization, and every later use of this class then fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

	/**
	 * The string value is what is looked up in the bundle, not the field name, so bundle entries
	 * must match these strings exactly.
	 */
	public static final String QuantityConversionException_NO_UNIT_MSG = "QuantityConversionException_NO_UNIT_MSG";

	public static final String QuantityConversionException_TOO_HIGH_MSG = "QuantityConversionException_TOO_HIGH_MSG";

	public static final String QuantityConversionException_TOO_LOW_MSG = "QuantityConversionException_TOO_LOW_MSG";

	public static final String QuantityConversionException_TOO_SMALL_MAGNITUDE_MSG = "QuantityConversionException_TOO_SMALL_MAGNITUDE_MSG";

	public static final String QuantityConversionException_UNKNOWN_UNIT_MSG = "QuantityConversionException_UNKNOWN_UNIT_MSG";

	public static final String QuantityConversionException_UNPARSEABLE_MSG = "QuantityConversionException_UNPARSEABLE_MSG";

	public static final String SizeToolkit_BYTES = "SizeToolkit_BYTES";

	public static final String SizeToolkit_BYTES_LONG = "SizeToolkit_BYTES_LONG";

	public static final String SizeToolkit_KILOBYTES_SHORT = "SizeToolkit_KILOBYTES_SHORT";

	public static final String SizeToolkit_KILOBYTES = "SizeToolkit_KILOBYTES";

	public static final String SizeToolkit_KILOBYTES_LONG = "SizeToolkit_KILOBYTES_LONG";

	public static final String SizeToolkit_MEGABYTES_SHORT = "SizeToolkit_MEGABYTES_SHORT";

	public static final String SizeToolkit_MEGABYTES = "SizeToolkit_MEGABYTES";

	public static final String SizeToolkit_MEGABYTES_LONG = "SizeToolkit_MEGABYTES_LONG";

	public static final String SizeToolkit_GIGABYTES_SHORT = "SizeToolkit_GIGABYTES_SHORT";

	public static final String SizeToolkit_GIGABYTES = "SizeToolkit_GIGABYTES";

	public static final String SizeToolkit_GIGABYTES_LONG = "SizeToolkit_GIGABYTES_LONG";

	public static final String SizeToolkit_TERABYTES_SHORT = "SizeToolkit_TERABYTES_SHORT";

	public static final String SizeToolkit_TERABYTES = "SizeToolkit_TERABYTES";

	public static final String SizeToolkit_TERABYTES_LONG = "SizeToolkit_TERABYTES_LONG";

	public static final String TimeRangeToolkit_NANOS_SHORT = "TimeRangeToolkit_NANOS_SHORT";

	public static final String TimeRangeToolkit_NANOS = "TimeRangeToolkit_NANOS";

	public static final String TimeRangeToolkit_NANOS_LONG = "TimeRangeToolkit_NANOS_LONG";

	public static final String TimeRangeToolkit_MICROS_SHORT = "TimeRangeToolkit_MICROS_SHORT";

	public static final String TimeRangeToolkit_MICROS = "TimeRangeToolkit_MICROS";

	public static final String TimeRangeToolkit_MICROS_LONG = "TimeRangeToolkit_MICROS_LONG";

	public static final String TimeRangeToolkit_MILLIS_SHORT = "TimeRangeToolkit_MILLIS_SHORT";

	public static final String TimeRangeToolkit_MILLIS = "TimeRangeToolkit_MILLIS";

	public static final String TimeRangeToolkit_MILLIS_LONG = "TimeRangeToolkit_MILLIS_LONG";

	public static final String TimeRangeToolkit_SECONDS_SHORT = "TimeRangeToolkit_SECONDS_SHORT";

	public static final String TimeRangeToolkit_SECONDS = "TimeRangeToolkit_SECONDS";

	public static final String TimeRangeToolkit_SECONDS_LONG = "TimeRangeToolkit_SECONDS_LONG";

	public static final String TimeRangeToolkit_MINUTES_SHORT = "TimeRangeToolkit_MINUTES_SHORT";

	public static final String TimeRangeToolkit_MINUTES = "TimeRangeToolkit_MINUTES";

	public static final String TimeRangeToolkit_HOURS_SHORT = "TimeRangeToolkit_HOURS_SHORT";

	public static final String TimeRangeToolkit_HOURS = "TimeRangeToolkit_HOURS";

	public static final String TimeRangeToolkit_DAYS_SHORT = "TimeRangeToolkit_DAYS_SHORT";

	public static final String TimeRangeToolkit_DAYS = "TimeRangeToolkit_DAYS";

	public static final String TimeRangeToolkit_WEEKS_SHORT = "TimeRangeToolkit_WEEKS_SHORT";

	public static final String TimeRangeToolkit_WEEKS = "TimeRangeToolkit_WEEKS";

	public static final String TimeRangeToolkit_YEARS = "TimeRangeToolkit_YEARS";

	public static final String TimeRangeToolkit_N_A = "TimeRangeToolkit_N_A";

	public static final String TypeHandling_MESSAGE_SIZE = "TypeHandling_MESSAGE_SIZE";

	/**
	 * The private constructor prevents instances, because all members are static.
	 */
	private Messages() {}

	public static String getString(String key) {
		try {
			// A null key makes ResourceBundle.getString throw NullPointerException, which is not
			// caught here.
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back marked rather than failing, so key "Foo" yields "!Foo!" and
			// the gap shows up in the text. The char plus String expression is string
			// concatenation, not arithmetic, because the right operand is a String.
			return '!' + key + '!';
		}
	}

	/**
	 * Gets a message with the given key, or returns a specified default String
	 * if no message with that key is found.
	 * 
	 * @param key
	 *            The key in the resource bundle.
	 * @param def
	 *            A default String, used if the key can not be found in the resource bundle.
	 * 
	 * @return The localized message for the given key.
	 * 
	 */
	public static String getString(String key, String def) {
		try {
			// This is the same lookup as the one-argument variant, and it has the same null-key
			// behavior.
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// The default is returned unchanged and may be null. SizeToolkit passes the key as its
			// own default, so an entry missing from the bundle shows the raw key text instead of
			// the "!key!" form.
			return def;
		}
	}

}
