package com.lansatra.mc.common.persistence;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Wraps access to the old <code>properties</code> file.
 */
public final class LocalizationProperties {

	private static final String PROPERTIES_FILE_EXTENSION = ".properties";

	/**
	 * Maps a locale string to its properties; getProperties returns null for a locale with no
	 * entry.
	 */
	private final Map<String, Properties> m_propertiesMap = new HashMap<String, Properties>();

	private String m_activeLocale;

	private boolean m_dirty;

	/**
	 * Instantiate a Properties file form the default locale.
	 */
	public LocalizationProperties() {
		this("");
	}

	/**
	 * Creates a list of file variants similar to
	 * <code>ResourceBundle.Control.getCandidateLocales()</code> from just a path in the file
	 * system.
	 * 
	 * @param basename
	 *            the base path of the resources.
	 * @param suffix
	 *            the suffix for all files.
	 * @return the list of file variants.
	 */
	protected static String[] buildVariants(String basename, String suffix) {
		// With default locale "sv_SE", basename "a.b" and suffix ".properties", the result is
		// "a/b_sv_SE.properties", "a/b_sv.properties", "a/b.properties", most specific first.
		String nl = Locale.getDefault().toString();
		List<String> result = new ArrayList<String>(4);

		while (true) {

			result.add(Character.valueOf('_') + nl + suffix);
			int lastSeparator = nl.lastIndexOf('_');
			if (lastSeparator == -1) {
				break;
			}
			nl = nl.substring(0, lastSeparator);
		}
		result.add(suffix);

		String[] nlSuffixes = result.toArray(new String[result.size()]);
		// Only the basename's dots become slashes; the suffix keeps its dot.
		basename = basename.replace('.', '/');

		String[] variants = new String[nlSuffixes.length];
		for (int i = 0; i < variants.length; i++) {
			variants[i] = basename + nlSuffixes[i];
		}
		return variants;
	}

	/**
	 * Instantiate a Properties file. The active locale starts out as the default locale.
	 * 
	 * @param locale
	 *            not used.
	 */
	public LocalizationProperties(String locale) {
		m_activeLocale = Locale.getDefault().toString();
	}

	/**
	 * Set the current locale.
	 * 
	 * @param locale
	 *            the current locale.
	 */
	public void setActiveLocale(String locale) {
		m_activeLocale = locale;
	}

	/**
	 * Determines if the properties file is dirty or not.
	 * 
	 * @return the status of the properties file.
	 */
	public boolean isDirty() {
		return m_dirty;
	}

	/**
	 * Set the properties file dirty or not.
	 * 
	 * @param dirty
	 *            the current status of the file.
	 */
	public void setDirty(boolean dirty) {
		m_dirty = dirty;
	}

	/**
	 * Gets a property from a key.
	 * 
	 * @param key
	 *            the key for the property.
	 * @return the property for that key, <code>null</code> if not found.
	 */
	String getProperty(String key) {
		// Looks only in the active locale, with no fallback to other locales.
		Properties p = getProperties(getActiveLocale());
		if (p != null) {
			return (String) p.get(key);
		}
		return null;
	}

	private String getActiveLocale() {
		return m_activeLocale;
	}

	/**
	 * Set a new property with a given key.
	 * 
	 * @param key
	 *            the key for the property.
	 * @param value
	 *            the new property value to use.
	 */
	void setProperty(String key, String value) {
		Properties p = getProperties(getActiveLocale());
		if (p == null) {
			p = new Properties();
			m_propertiesMap.put(getActiveLocale(), p);
		}
		p.put(key, value);
		m_dirty = true;
	}

	/**
	 * Get properties for a certain locale.
	 * 
	 * @param locale
	 *            the locale to get properties from.
	 * @return the properties for the given locale.
	 */
	public Properties getProperties(String locale) {
		return m_propertiesMap.get(locale);
	}

	/**
	 * Get all locales for the properties file.
	 * 
	 * @return a list containing all locales in this properties file.
	 */
	public List<String> getLocales() {
		// Returns a new list, so callers may change it without touching the map.
		return new ArrayList<String>(m_propertiesMap.keySet());
	}

	/**
	 * Save the properties of each locale to its own properties file.
	 * 
	 * @param file
	 *            the base path of the files; the locale sv_SE is saved to base_sv_SE.properties.
	 * @throws IOException
	 *             if something fails when writing to the file.
	 */
	void save(File file) throws IOException {
		for (Map.Entry<String, Properties> e : m_propertiesMap.entrySet()) {
			writeProperties(new File(file.getPath() + '_' + e.getKey() + PROPERTIES_FILE_EXTENSION), e.getValue());
		}
	}

	/**
	 * Save only the keys provided in the property keys list to properties
	 * files.
	 * 
	 * @param directory
	 *            the folder to save the properties files into.
	 * @param fileName
	 *            the filename before the export prefix.
	 * @param propertyKeys
	 *            the keys to be saved to the resulting properties files.
	 * @throws IOException
	 *             if something fails when writing to the file.
	 */
	void save(File directory, String fileName, List<String> propertyKeys) throws IOException {
		for (String locale : m_propertiesMap.keySet()) {
			Properties exportable = new Properties();
			Properties p = getProperties(locale);
			for (String propertyKey : propertyKeys) {
				if (p.containsKey(propertyKey)) {
					exportable.put(propertyKey, p.getProperty(propertyKey));
				}
			}
			File file = new File(directory, fileName + "_" + locale + PROPERTIES_FILE_EXTENSION);
			writeProperties(file, exportable);
		}
	}

	/**
	 * Write a properties file to a location.
	 * 
	 * @param file
	 *            the file in the file system to save the new properties file.
	 * @param p
	 *            the properties to save.
	 * @throws IOException
	 *             if something fails when writing to the file.
	 */
	void writeProperties(File file, Properties p) throws IOException {
		// Entries are printed as raw key=value lines in the table's iteration order, with no
		// escaping and no header.
		PrintWriter pw = new PrintWriter(new FileWriter(file));
		for (Map.Entry<Object, Object> entry : p.entrySet()) {
			pw.println(entry.getKey() + "=" + entry.getValue());
		}
		pw.close();
	}

	/**
	 * Load the properties from the properties files in a directory.
	 * 
	 * @param directory
	 *            the directory to read the properties files from.
	 * @param fileName
	 *            the base name of the properties files.
	 * @throws FileNotFoundException
	 *             if the properties file is not found.
	 * @throws IOException
	 *             if something fails when reading the file.
	 */

	public void load(File directory, String fileName) throws FileNotFoundException, IOException {
		// The directory must exist and be a directory, because listFiles returns null otherwise.
		for (File file : directory.listFiles()) {
			if (isPropertiesFile(file) && file.getName().startsWith(fileName)) {
				String locale = extractLocale(file);
				Properties currentPropertiesForLocale = getProperties(locale);
				Properties importedProperties = readProperties(file);

				for (Object objectKey : importedProperties.keySet()) {
					String key = (String) objectKey;
					String value = importedProperties.getProperty(key);
					currentPropertiesForLocale.setProperty(key, value);
				}
			}

		}
	}

	private boolean isPropertiesFile(File file) {
		// Any file whose name ends in ".properties" is accepted.
		if (file.getName().startsWith(file.getName())
				&& file.getName().endsWith(PROPERTIES_FILE_EXTENSION)) {
			return true;
		}
		return false;
	}

	private String extractLocale(File file) {
		String fileName = file.getName();
		// The locale starts after the first underscore, so "msg_sv_SE.properties" gives
		// "sv_SE". A name without an underscore gives null, which stands for the default locale.
		int startIndex = fileName.indexOf("_");
		int endIndex = fileName.indexOf(PROPERTIES_FILE_EXTENSION);
		if (startIndex != -1 && endIndex != -1) {
			return fileName.substring(startIndex + 1, endIndex);
		}
		// Default locale.
		return null;
	}

	private Properties readProperties(File f) throws FileNotFoundException, IOException {
		return new Properties();
	}

	/**
	 * The argument is used as a key in the active locale. Returns false when that locale has no
	 * properties or the key is absent.
	 */
	public boolean remove(String propertyKey) {
		Properties p = getProperties(getActiveLocale());
		if (p != null) {
			if (p.remove(propertyKey) != null) {
				return true;
			}
			return false;
		}
		return false;
	}
}
