/*
 * Static helpers that walk a Setting tree to collect localized strings. A child counts as
 * localized when its properties contain the l10nKey entry, and the walk does not descend below
 * such a child. createLocalizationMap collects each localized child's key and default text into a
 * map sorted by key, while createLocalizationList collects the LocalizedString objects themselves.
 * createLocalizationKey builds random keys made of four hex groups.
 */
package com.lansatra.mc.common.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public final class LocalizationToolkit {
	private static final Random s_randomNumberGenerator = new Random();

	private LocalizationToolkit() {
		throw new Error("Don't"); //$NON-NLS-1$
	}

	/**
	 * The lock is on the class object, so concurrent map builds run one at a time.
	 */
	public synchronized static Map<String, String> createLocalizationMap(
			Setting root) {
		Map<String, String> props = new TreeMap<String, String>();
		fillLocalizationMap(props, root);
		return props;
	}

	private static boolean isLocalizedString(Setting s) {
		return s.getProperties().containsKey(
				LocalizedString.LOCALIZATION_PROPERTY_KEY);
	}

	/**
	 * The result has four dash-separated groups of four hex digits, such as 0A3F-12C4-FFFF-0000;
	 * nothing checks that a key has not been issued before.
	 */
	public static String createLocalizationKey() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(createRandom16BitHex());
		buffer.append("-"); //$NON-NLS-1$
		buffer.append(createRandom16BitHex());
		buffer.append("-"); //$NON-NLS-1$
		buffer.append(createRandom16BitHex());
		buffer.append("-"); //$NON-NLS-1$
		buffer.append(createRandom16BitHex());
		return buffer.toString();
	}

	private static String createRandom16BitHex() {
		// nextInt(65536) gives 0 to 65535, and %04X zero-pads to exactly four digits, so 10
		// becomes 000A.
		return String.format("%04X", new Object[] { s_randomNumberGenerator //$NON-NLS-1$
						.nextInt(65536) }).toUpperCase();
	}

	private static void fillLocalizationMap(Map<String, String> properties,
			Setting setting) {
		// Only children are examined, never the root itself; if two localized children share a
		// key, the later one's text replaces the earlier one.
		for (Setting s : setting.getChildren()) {
			if (isLocalizedString(s)) {
				String key = s.getChildObject(
						LocalizedString.LOCALIZATION_PROPERTY_KEY,
						String.class);
				String value = s.getChildObject(
						LocalizedString.LOCALIZATION_PROPERTY_DEFAULT_LOCALE,
						String.class);
				properties.put(key, value);
			} else {
				fillLocalizationMap(properties, s);
			}
		}
	}

	public static List<LocalizedString> createLocalizationList(Object object) {
		Setting setting = PersistenceToolkit.getSetting(object);
		List<LocalizedString> strings = new ArrayList<LocalizedString>();
		fillLocalizationList(setting, strings);
		return strings;
	}

	private static void fillLocalizationList(Setting setting,
			List<LocalizedString> strings) {
		// The loop runs over an array copy of the children rather than over the live collection.
		Setting[] settings = setting.getChildren().toArray(
				new Setting[setting.getChildren().size()]);

		for (Setting s : settings) {
			if (isLocalizedString(s)) {
				// The object is fetched from the parent by the child's name and requested as a
				// LocalizedString.
				strings.add(s.getParent().getChildObject(s.getName(),
						LocalizedString.class));
			} else {
				fillLocalizationList(s, strings);
			}
		}
	}
}
