package com.lansatra.mc.common.persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Facility for translating strings into locale specific strings. A translatable string is specified
 * with a key. The string is then translated based on the locale.
 */
public final class Translations {
	private static final String[] s_locales = buildVariants();
	private static final Translations INSTANCE = new Translations();
	private final Map<String, Properties> m_localizationProperties = new HashMap<String, Properties>();

	/**
	 * <pre>
	 * tries to merge changes into the localisation strings.
	 * So "key = text1" and "newProps = key = text2"
	 * will result in "key = text2".
	 * </pre>
	 * @param locale
	 * @param newProperties
	 */
	public void addProperties(String locale, Properties newProperties) {
		Properties currentProperties = this.m_localizationProperties.get(locale);
		if (currentProperties == null) {
			// The first Properties for a locale is kept by reference, so later merges write into
			// the caller's object.
			m_localizationProperties.put(locale, newProperties);
		} else {
			// Later values overwrite earlier ones for the same key.
			mergeProperties(newProperties, currentProperties);
		}
	}

	public void addTranslations(Translations translations) {
		for (String locale : translations.getLocales()) {
			Properties newProperties = new Properties();
			mergeProperties(translations.m_localizationProperties.get(locale), newProperties);
			addProperties(locale, newProperties);
		}
	}

	private String[] getLocales() {
		return m_localizationProperties.keySet().toArray(
				new String[m_localizationProperties.keySet().size()]);
	}

	private void mergeProperties(Properties source, Properties destination) {
		for (Map.Entry<Object, Object> entry : source.entrySet()) {
			destination.put(entry.getKey(), entry.getValue());
		}
	}

	public String getTranslation(String key) {
		if (key != null) {
			// The most specific locale holding the key wins; a null or unknown key gives null.
			for (String locale : getVariants()) {
				Properties p = m_localizationProperties.get(locale);
				if (p != null) {
					Object o = p.get(key);
					if (o != null) {
						return (String) o;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Builds the lookup chain once, from the default locale at class load, most specific first and
	 * ending with the root locale. For "en_US" it gives "en_US", "en", then the root.
	 */
	private static String[] buildVariants() {
		String nl = Locale.getDefault().toString();
		List<String> result = new ArrayList<String>(4);
		while (true) {
			result.add(nl);
			int lastSeparator = nl.lastIndexOf('_');
			if (lastSeparator == -1) {
				break;
			}
			nl = nl.substring(0, lastSeparator);
		}
		result.add(""); //$NON-NLS-1$
		return result.toArray(new String[result.size()]);
	}

	public static String[] getVariants() {
		return s_locales;
	}

	public static Translations getGlobal() {
		return INSTANCE;
	}
}
