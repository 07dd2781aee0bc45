package com.lansatra.mc.common.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Represents a persistent, localized string in the persistence framework.
 */
public final class LocalizedString {

	enum PlacementIdentifier {
		TITLE("title", "Title"), NAME("name", "Name"), DESCRIPTION("description", "Description");

		private String m_key;

		private String m_name;

		PlacementIdentifier(String key, String name) {
			m_key = key;
			m_name = name;
		}

		String getName() {
			return m_name;
		}

		String getKey() {
			return m_key;
		}
	}

	private static final Random s_randomNumberGenerator = new Random();

	/**
	 * The localization property key for the localization key.
	 */
	public static final String LOCALIZATION_PROPERTY_KEY = "l10nKey";

	/**
	 * The localized string setting name key.
	 */
	private static final String LOCALIZED_STRING = "localizedString";

	/**
	 * Holds the key under "l10nKey", the default text under "default", and other translations
	 * under their locale names.
	 */
	private final Setting m_setting = new Setting(LOCALIZED_STRING);

	static {
		// Registered when the class loads, so PersistenceToolkit.getSetting on any instance
		// resolves to its m_setting.
		PersistenceToolkit.registerFetcher(LocalizedString.class,
				new ISettingFetcher<LocalizedString>() {

					public Setting getSetting(LocalizedString sl) {
						return sl.m_setting;
					}
				});

	}

	/**
	 * The localization default locale.
	 */
	public static final String LOCALIZATION_PROPERTY_DEFAULT_LOCALE = "default";

	/**
	 * Gather a list of the locales that this localization text string has defined translation text
	 * for.
	 * 
	 * @return a list of the locales that this localization text string has defined translation text
	 *         for.
	 */
	public List<String> getLocales() {
		// The default locale is reported as "", which matches getTextInLocale and setTextForLocale
		// mapping "" to "default". The key entry is skipped.
		ArrayList<String> locales = new ArrayList<String>();
		Map<String, String> props = m_setting.getProperties();
		for (Object key : props.keySet()) {
			if (key.equals(LOCALIZATION_PROPERTY_KEY)) {
				// Don't include the key
				continue;
			} else if (key.equals(LOCALIZATION_PROPERTY_DEFAULT_LOCALE)) {
				// Default locale
				locales.add("");
				continue;
			} else {
				locales.add((String) key);
			}
		}
		return locales;
	}

	/**
	 * Gets a path description for this name place holder contained inside parent name place
	 * holder(s).
	 * 
	 * @return a path description for the name place holder.
	 */
	public String getPlacementDescription() {
		return getPlacementDescription(true, PersistenceToolkit.getSetting(this));
	}

	/**
	 * Creates a random localization key.
	 * 
	 * @return a random localization key.
	 */
	static String createLocalizationKey() {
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

	private static String createRandom16BitHex() {
		return String.format("%04X", s_randomNumberGenerator.nextInt(65536)).toUpperCase();
	}

	/**
	 * Walks up the parents. At each level, the first of TITLE, NAME or DESCRIPTION that has a key
	 * and nonblank default text becomes a path segment, and the first segment found gets the
	 * placement name appended. For example, a parent named "Heap" under a title "Memory" gives
	 * "\Memory\Heap\Name".
	 */
	private String getPlacementDescription(boolean first, Setting s) {
		if (s != null) {
			for (PlacementIdentifier pl : PlacementIdentifier.values()) {
				Setting localized = s.getChildSetting(pl.getKey());
				if (localized != null) {
					String key = localized.getChildObject(LOCALIZATION_PROPERTY_KEY,
							String.class);
					if (key != null) {
						String defaultName = localized.getChildObject(
								LOCALIZATION_PROPERTY_DEFAULT_LOCALE, String.class);
						defaultName = defaultName == null ? "" : defaultName.trim();
						if (defaultName.length() > 0) {
							if (first) {
								defaultName = defaultName + "\\" + pl.getName();
							}
							return getPlacementDescription(false, s.getParent()) + "\\"
									+ defaultName.trim();
						}
					}
				}
			}
			// No labelled child at this level, so move up with first unchanged.
			return getPlacementDescription(first, s.getParent());
		}
		return "";
	}

	/**
	 * Gets the low level path for this String inside the setting tree of the object.
	 * 
	 * @return a low level path for the name place holder in the object settings.
	 */
	public String getPath() {
		return getPathForsetting(PersistenceToolkit.getSetting(this));
	}

	private String getPathForsetting(Setting s) {
		if (s == null) {
			return "";
		}
		// Builds the path from the root down. A two-level tree "root" then "localizedString" gives
		// "\root\localizedString", and a null parent contributes "".
		return getPathForsetting(s.getParent()) + "\\" + s.getName();
	}

	/**
	 * Get the translation of this string in a certain locale.
	 * 
	 * @param locale
	 *            the locale to get the text from.
	 * @return the translated textual value of this string in the given locale.
	 */
	public String getTextInLocale(String locale) {
		// "" stands for the default locale, which is stored under "default".
		if (locale.length() == 0) {
			return getTextInLocale(LOCALIZATION_PROPERTY_DEFAULT_LOCALE);
		}
		// Null when no text is stored for that locale.
		return m_setting.getProperties().get(locale);
	}

	/**
	 * Set the translation for this string in a certain locale.
	 * 
	 * @param locale
	 *            the locale to put this translation in.
	 * @param text
	 *            the text to set in this locale.
	 */
	public void setTextForLocale(String locale, String text) {
		if (locale.length() == 0) {
			locale = LOCALIZATION_PROPERTY_DEFAULT_LOCALE;
		}
		m_setting.setChildObject(locale, text);
	}

	/**
	 * Determines is a Setting is actually a localized String.
	 * 
	 * @param s
	 *            the setting to test.
	 * @return <code>true</code> if the setting is the representation of a localized string.
	 */
	public static boolean isLocalizedString(Setting s) {
		return s.hasChild(LOCALIZATION_PROPERTY_KEY);
	}

	public LocalizedString() {
		// Every new instance gets a random key at once, so its setting is recognised as a
		// localized string.
		setKey(createLocalizationKey());
	}

	/**
	 * Get the Key to use for this name place holder.
	 * 
	 * @return the stores key.
	 */
	public String getKey() {
		return m_setting.getChildObject(LOCALIZATION_PROPERTY_KEY, String.class);
	}

	/**
	 * Get the text value of this string, from the global translations if available, otherwise
	 * from the stored locale variants.
	 * 
	 * @return the text value.
	 */
	public String getText() {
		// A global translation for the key takes precedence; the stored texts are used only when
		// there is none.
		String translation = Translations.getGlobal().getTranslation(getKey());
		if (translation == null) {
			translation = getSettingsTranslation();
		}

		return translation;

	}

	private String getSettingsTranslation() {
		// Try to do translation
		String[] variants = Translations.getVariants();
		// The first variant with stored text wins, and an empty variant means the default text.
		// Returns "" when no variant matches.
		for (String v : variants) {
			if (v.length() == 0) {
				v = LOCALIZATION_PROPERTY_DEFAULT_LOCALE;
			}
			String value = m_setting.getProperties().get(v);
			if (value != null) {
				return value;
			}
		}
		// Return empty string
		return "";
	}

	/**
	 * Set the default locale text value of this string.
	 * 
	 * @param text
	 *            the default locale text to set.
	 */
	public void setText(String text) {
		m_setting.setChildObject(LOCALIZATION_PROPERTY_DEFAULT_LOCALE, text);
	}

	private void setKey(String key) {
		m_setting.setChildObject(LOCALIZATION_PROPERTY_KEY, key);
	}

	/**
	 * Generates a new random key for this String.
	 */
	public void generateNewKey() {
		// Global translations are looked up by key, so those made for the old key no longer apply.
		setKey(createLocalizationKey());
	}
}
