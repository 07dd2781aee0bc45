package com.lansatra.mc.common.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Toolkits/Utilities for dealing with the Localization and the Setting persistency framework.
 */
public final class LocalizationToolkit {

	private static final Random s_randomNumberGenerator = new Random();

	private LocalizationToolkit() {
		super();
		// Throws, so the class cannot be instantiated even through reflection on this private
		// constructor.
		throw new Error("Don't");
	}

	/**
	 * Builds a Localization Key to Default Value map based on the Setting.
	 * 
	 * @param root
	 *            the root of the setting.
	 * @return a map of key/value pairs based on a setting tree.
	 */
	public static synchronized Map<String, String> createLocalizationMap(Setting root) {
		// A TreeMap, so the keys come out sorted.
		Map<String, String> props = new TreeMap<String, String>();
		fillLocalizationMap(props, root);
		return props;
	}

	private static boolean isLocalizedString(Setting s) {
		// A setting counts as localized when its properties contain "l10nKey"; such a setting's
		// children are not searched further.
		return (s.getProperties().containsKey("l10nKey"));
	}

	/**
	 * Generate a new random localization key.
	 * 
	 * @return a generated localization key.
	 */
	public static String createLocalizationKey() {
		StringBuffer buffer = new StringBuffer();
		// UID
		buffer.append(createRandom16BitHex());
		buffer.append("-");
		buffer.append(createRandom16BitHex());
		buffer.append("-");
		buffer.append(createRandom16BitHex());
		buffer.append("-");
		buffer.append(createRandom16BitHex());
		return buffer.toString();
	}

	/**
	 * nextInt(65536) yields 0..65535, so "%04X" always gives exactly four zero-padded uppercase
	 * digits. A full key looks like "0A3F-1B2C-FFFF-0000", and uniqueness is not checked.
	 */
	private static String createRandom16BitHex() {
		return String.format("%04X", s_randomNumberGenerator.nextInt(65536)).toUpperCase();
	}

	private static void fillLocalizationMap(Map<String, String> properties, Setting setting) {

		// For each entry
		for (Setting s : setting.getChildren()) {
			// If it's a name place holder
			if (isLocalizedString(s)) {
				// If two localized settings share a key, the one visited later overwrites the
				// earlier value.
				String key = s.getChildObject("l10nKey", String.class);
				// Read the value
				String value = s.getChildObject("default", String.class);
				properties.put(key, value);
			} else {
				fillLocalizationMap(properties, s);
			}
		}
	}

	/**
	 * Retrieves a list of name place holders for the setting object.
	 * 
	 * @param object
	 *            the object to retrieve a list of name place holders for.
	 * @return a list containing all the name place holders from the object and all its children.
	 */
	public static List<LocalizedString> createLocalizationList(Object object) {
		Setting setting = PersistenceToolkit.getSetting(object);
		List<LocalizedString> strings = new ArrayList<LocalizedString>();
		fillLocalizationList(setting, strings);
		return strings;
	}

	private static void fillLocalizationList(Setting setting, List<LocalizedString> strings) {
		// We make a copy to prevent the Concurrent Modification Exception
		Setting[] settings = setting.getChildren().toArray(new Setting[setting.getChildren().size()]);
		for (Setting s : settings) {
			// If it's a name place holder
			if (isLocalizedString(s)) {
				// Fetched by name from the parent, so the parent must map that child name to a
				// LocalizedString.
				strings.add(s.getParent().getChildObject(s.getName(),
						LocalizedString.class));
			} else {
				fillLocalizationList(s, strings);
			}
		}
	}

}
