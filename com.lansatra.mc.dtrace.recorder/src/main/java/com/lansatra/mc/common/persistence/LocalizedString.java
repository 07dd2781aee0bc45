/*
 * Wraps a Setting named localizedString that stores a random localization key and one text per
 * locale, with the empty locale mapped to the default entry. The static block registers a fetcher,
 * so that PersistenceToolkit.getSetting returns this inner Setting and the toolkit's copy, compare
 * and export calls work on these objects. getText prefers a global translation for the key and
 * otherwise falls back through the Translations variants to the stored texts. getPath and
 * getPlacementDescription climb the parent settings to describe where the string sits.
 */
package com.lansatra.mc.common.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class LocalizedString {

	/**
	 * Child setting names that getPlacementDescription checks, in this order, at each level; the
	 * name is the label added for the nearest match.
	 */
	enum PlacementIdentifier {
		TITLE("title", "Title"), NAME("name", "Name"), DESCRIPTION("description", "Description"); //$NON-NLS-1$
		private String m_key;
		private String m_name;

		private PlacementIdentifier(String key, String name) {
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
	public static final String LOCALIZATION_PROPERTY_KEY = "l10nKey"; //$NON-NLS-1$
	private static final String LOCALIZED_STRING = "localizedString"; //$NON-NLS-1$
	/**
	 * Each instance owns its own Setting, and the constructor gives it a fresh key.
	 */
	private final Setting m_setting = new Setting(LOCALIZED_STRING);
	public static final String LOCALIZATION_PROPERTY_DEFAULT_LOCALE = "default"; //$NON-NLS-1$

	static {
		// The registration runs during class initialization, so getSetting rejects LocalizedString
		// objects only until this class has been initialized.
		PersistenceToolkit.registerFetcher(LocalizedString.class,
				new ISettingFetcher<LocalizedString>() {
					public Setting getSetting(LocalizedString sl) {
						return sl.m_setting;
					}
				});
	}

	/**
	 * Lists every property name except the key, reporting the default entry as the empty string;
	 * properties l10nKey, default and de give "" and de in map order.
	 */
	public List<String> getLocales() {
		ArrayList<String> locales = new ArrayList<String>();
		Map<String, String> props = m_setting.getProperties();
		for (Iterator iterator = props.keySet().iterator(); iterator.hasNext();) {
			Object key = iterator.next();
			if (!key.equals(LOCALIZATION_PROPERTY_KEY)) {
				if (key
						.equals(LocalizedString.LOCALIZATION_PROPERTY_DEFAULT_LOCALE)) {
					locales.add(""); //$NON-NLS-1$
				} else {
					locales.add((String) key);
				}
			}
		}

		return locales;
	}

	public String getPlacementDescription() {
		return getPlacementDescription(true, PersistenceToolkit.getSetting(this));
	}

	/**
	 * Same four-group hex format as LocalizationToolkit.createLocalizationKey, but drawn from this
	 * class's own Random.
	 */
	static String createLocalizationKey() {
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
		return String.format("%04X", new Object[] { s_randomNumberGenerator.nextInt(65536) }).toUpperCase();
	}

	/**
	 * Climbs from s toward the root. At each level the first PlacementIdentifier child that has a
	 * key and non-blank default text contributes that text, and the nearest such match also gets
	 * its label. If the parent has a title child with text Foo and the grandparent has a name
	 * child with text Bar, the result is \Bar\Foo\Title.
	 */
	private String getPlacementDescription(boolean first, Setting s) {
		if (s != null) {
			for (PlacementIdentifier pl : PlacementIdentifier.values()) {
				Setting localized = s.getChildSetting(pl.getKey());
				if (localized != null) {
					String key = localized.getChildObject(LOCALIZATION_PROPERTY_KEY, String.class);
					if (key != null) {
						String defaultName = localized.getChildObject(LOCALIZATION_PROPERTY_DEFAULT_LOCALE, String.class);
						defaultName = defaultName == null ? "" : defaultName.trim(); //$NON-NLS-1$
						if (defaultName.length() > 0) {
							if (first) {
								defaultName = defaultName + "\\" + pl.getName(); //$NON-NLS-1$
							}
							return getPlacementDescription(false, s
									.getParent())
									+ "\\" + defaultName.trim(); //$NON-NLS-1$
						}
					}
				}
			}
			// A level with no match passes first on unchanged, so the label still goes to the
			// nearest match further up.
			return getPlacementDescription(first, s.getParent());
		}

		return "";
	}

	public String getPath() {
		return getPathForsetting(PersistenceToolkit.getSetting(this));
	}

	/**
	 * Joins setting names from the root downward, each preceded by a backslash, so a root r with
	 * child c holding this setting gives \r\c\localizedString.
	 */
	private String getPathForsetting(Setting s) {
		if (s == null) {
			return ""; //$NON-NLS-1$
		} else {
			return getPathForsetting(s.getParent()) + '\\' + s.getName();
		}
	}

	/**
	 * The locale must not be null; the empty string reads the default entry.
	 */
	public String getTextInLocale(String locale) {
		if (locale.length() == 0) {
			return getTextInLocale(LocalizedString.LOCALIZATION_PROPERTY_DEFAULT_LOCALE);
		} else {
			return m_setting.getProperties().get(locale);
		}
	}

	public void setTextForLocale(String locale, String text) {
		if (locale.length() == 0) {
			locale = LocalizedString.LOCALIZATION_PROPERTY_DEFAULT_LOCALE;
		}
		m_setting.setChildObject(locale, text);
	}

	public static boolean isLocalizedString(Setting s) {
		return s.hasChild(LocalizedString.LOCALIZATION_PROPERTY_KEY);
	}

	public LocalizedString() {
		setKey(createLocalizationKey());
	}

	public String getKey() {
		return m_setting.getChildObject(LOCALIZATION_PROPERTY_KEY,
				String.class);
	}

	public String getText() {
		// A global translation for the key wins over the stored texts, and getSettingsTranslation
		// returns a string in every case, so getText never returns null.
		String translation = Translations.getGlobal().getTranslation(getKey());
		if (translation == null) {
			translation = getSettingsTranslation();
		}
		return translation;
	}

	private String getSettingsTranslation() {
		// Variants are tried in the order Translations gives; an empty variant reads the default
		// entry, and "" is returned when no variant has a text.
		for (String v : Translations.getVariants()) {
			if (v.length() == 0) {
				v = LOCALIZATION_PROPERTY_DEFAULT_LOCALE;
			}
			String value = m_setting.getProperties().get(v);
			if (value != null) {
				return value;
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Only the default entry is written; texts stored for other locales stay as they are.
	 */
	public void setText(String text) {
		m_setting.setChildObject(
				LocalizedString.LOCALIZATION_PROPERTY_DEFAULT_LOCALE, text);
	}

	private void setKey(String key) {
		m_setting.setChildObject(LocalizedString.LOCALIZATION_PROPERTY_KEY,
				key);
	}

	public void generateNewKey() {
		setKey(createLocalizationKey());
	}
}
