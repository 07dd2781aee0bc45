/*
 * Holds one Properties table per locale string and reads, writes and removes keys in the table of
 * the active locale, which starts as the JVM default locale. setProperty creates the active table
 * on demand and sets the dirty flag; getProperty and remove give null or false when that table
 * does not exist. The save methods write each table, or a chosen subset of keys, to its own
 * locale-suffixed .properties file. load scans a directory for matching files and copies the
 * entries that readProperties returns into the table of the locale taken from each file name.
 */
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

public final class LocalizationProperties {
	private static final String PROPERTIES_FILE_EXTENSION = ".properties";
	private final Map<String, Properties> m_propertiesMap = new HashMap<String, Properties>();
	/**
	 * Only this value selects the table used by getProperty, setProperty and remove;
	 * setActiveLocale changes it.
	 */
	private String m_activeLocale = Locale.getDefault().toString();
	/**
	 * Set by setProperty and cleared only through setDirty.
	 */
	private boolean m_dirty;

	public LocalizationProperties() {
		this(""); //$NON-NLS-1$
	}

	/**
	 * Builds resource paths from the most to the least specific JVM default locale. With locale
	 * en_US, root a.b and extension .properties it gives a/b_en_US.properties, a/b_en.properties
	 * and a/b.properties. An empty default locale adds a/b_.properties first.
	 */
	protected static String[] buildVariants(String root, String extension) {
		String nl = Locale.getDefault().toString();
		List<String> result = new ArrayList<String>(4);
		while (true) {
			result.add('_' + nl + extension);
			// look for last underscore
			int lastSeparator = nl.lastIndexOf('_');
			if (lastSeparator == -1) {
				break;
			}
			nl = nl.substring(0, lastSeparator);
		}
		result.add(extension);
		String[] nlSuffixes = result.toArray(new String[result.size()]);
		root = root.replace('.', '/');
		String[] variants = new String[nlSuffixes.length];
		for (int i = 0; i < variants.length; ++i) {
			variants[i] = root + nlSuffixes[i];
		}
		return variants;
	}

	public LocalizationProperties(String locale) {
	}

	public void setActiveLocale(String locale) {
		m_activeLocale = locale;
	}

	public boolean isDirty() {
		return m_dirty;
	}

	public void setDirty(boolean dirty) {
		m_dirty = dirty;
	}

	String getProperty(String key) {
		Properties p = getProperties(getActiveLocale());
		if (p != null) {
			return (String) p.get(key);
		} else {
			return null;
		}
	}

	private String getActiveLocale() {
		return m_activeLocale;
	}

	void setProperty(String key, String value) {
		Properties p = getProperties(getActiveLocale());
		if (p == null) {
			p = new Properties();
			m_propertiesMap.put(getActiveLocale(), p);
		}
		p.put(key, value);

		m_dirty = true;
	}

	public Properties getProperties(String locale) {
		return m_propertiesMap.get(locale);
	}

	public List<String> getLocales() {
		return new ArrayList<String>(m_propertiesMap.keySet());
	}

	void save(File file) throws IOException {
		for (Map.Entry<String, Properties> e : m_propertiesMap.entrySet()) {
			// For the path /x/msgs and locale en_US this writes /x/msgs_en_US.properties.
			writeProperties(new File(file.getPath() + '_' + e.getKey() + PROPERTIES_FILE_EXTENSION), e.getValue());
		}
	}

	/**
	 * Each locale gets a file holding only the listed keys it contains, so a locale that has none
	 * of them still gets an empty file. The one exportable table is cleared and refilled for each
	 * locale, after the previous file has been written.
	 */
	void save(File directory, String fileName, List<String> propertyKeys)
			throws IOException {
		Properties exportable = new Properties();

		for (String locale : m_propertiesMap.keySet()) {
			Properties p = getProperties(locale);
			exportable.clear();

			for (String propertyKey : propertyKeys) {
				if (p.containsKey(propertyKey)) {
					exportable.put(propertyKey, p.getProperty(propertyKey));
				}
			}

			writeProperties(new File(directory, fileName + '_' + locale
					+ PROPERTIES_FILE_EXTENSION), exportable);
		}
	}

	/**
	 * Writes plain key=value lines in the table's hash order, using the platform default charset
	 * of FileWriter.
	 */
	void writeProperties(File file, Properties p) throws IOException {
		PrintWriter pw = new PrintWriter(new FileWriter(file));

		for (Map.Entry<Object, Object> entry : p.entrySet()) {
			pw.println(entry.getKey() + "=" + entry.getValue()); //$NON-NLS-1$
		}

		// PrintWriter does not throw on I/O failures, and close flushes first, so checkError
		// afterwards reports failures from writing, flushing and closing.
		pw.close();
		if (pw.checkError()) {
			throw new IOException("Error writing " + file); //$NON-NLS-1$
		}
	}

	public void load(File directory, String fileName)
			throws FileNotFoundException, IOException {

		// The directory must exist and be listable, because listFiles returns null otherwise.
		for (File file : directory.listFiles()) {
			// The name check is a prefix match, so msgs also matches msgs2_en.properties.
			if (file.getName().startsWith(fileName) && isPropertiesFile(file)) {
				// A name with no underscore, such as msgs.properties, yields a null locale, which
				// the HashMap accepts as a key.
				String locale = extractLocale(file);

				Properties currentPropertiesForLocale = getProperties(locale);
				if (currentPropertiesForLocale == null) {
					currentPropertiesForLocale = new Properties();
					m_propertiesMap.put(locale, currentPropertiesForLocale);
				}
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
		return file.getName().startsWith(file.getName())
				&& file.getName().endsWith(PROPERTIES_FILE_EXTENSION);
	}

	private String extractLocale(File file) {
		String fileName = file.getName();

		// The locale runs from after the first underscore up to the extension:
		// msgs_en_US.properties gives en_US.
		int startIndex = fileName.indexOf("_");
		// Taking the first underscore means a base name that itself contains an underscore, such
		// as my_msgs_en.properties, yields msgs_en.
		int endIndex = fileName.indexOf(PROPERTIES_FILE_EXTENSION);

		if (startIndex != -1 && endIndex != -1) {
			return fileName.substring(startIndex + 1, endIndex);
		} else {
			return null;
		}
	}

	private Properties readProperties(File f) throws FileNotFoundException,
			IOException {
		return new Properties();
	}

	/**
	 * Only the active locale's table loses the key; other locales keep it.
	 */
	public boolean remove(String propertyKey) {
		Properties p = getProperties(getActiveLocale());
		if (p != null) {
			return (p.remove(propertyKey) != null);
		}

		return false;
	}
}
