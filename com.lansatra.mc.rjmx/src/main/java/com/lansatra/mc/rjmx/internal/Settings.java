/*
 * Holds one process-wide XML settings document and writes documents back to the file it was loaded
 * from. getInstance hands out the single instance. On first use, getSetting and getDocument load
 * the file through initialize, using the path from getSettingsFileName. initialize also records
 * the path that saveToFile later writes to. A missing or empty file gives a fresh empty document
 * instead of an error.
 */
package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.common.xml.XmlToolkit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Settings {
	/**
	 * The file name is appended with no separator added here, so any separator must come from the
	 * home directory constant.
	 */
	public static final String DEFAULT_SETTINGS_FILE_NAME = PreferencesKeys.CONSOLE_HOME_DIR
			+ "consolesettings.default.xml";
	private Document m_document;
	private String m_settingsFileName;
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static Settings m_settings = new Settings();

	private Settings() {
	}

	/**
	 * A non-null "com.lansatra.console.settings" system property replaces the default settings
	 * path.
	 */
	public static String getSettingsFileName() {
		String settings = System
				.getProperty("com.lansatra.console.settings");
		if (settings != null) {
			return settings;
		}
		return DEFAULT_SETTINGS_FILE_NAME;
	}

	public static Settings getInstance() {
		return m_settings;
	}

	/**
	 * Loads first and only then records the name, so a load that throws leaves both fields
	 * unchanged.
	 */
	public void initialize(String settingsFileName) throws IOException,
			SAXException {
		m_document = loadSettingsDocument(settingsFileName);
		m_settingsFileName = settingsFileName;
	}

	public String getSetting(String settingName, String defaultValue) {
		return XmlToolkit.getSetting(getDocument().getDocumentElement(),
				settingName, defaultValue);
	}

	/**
	 * Loads lazily on the first call. If loading throws, the stack trace is printed and null is
	 * returned, and the next call tries to load again.
	 */
	public Document getDocument() {
		if (m_document == null) {
			try {
				initialize(getSettingsFileName());
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (SAXException e) {
				e.printStackTrace();
			}
		}
		return m_document;
	}

	private Document loadSettingsDocument(String settingsFileName)
			throws SAXException, IOException {
		Document doc = null;

		File settingsFile = new File(settingsFileName);
		// File.length() returns 0 both for an empty file and for one that does not exist, so
		// either case yields a new document instead of a parse.
		if (settingsFile.length() == 0) {
			doc = XmlToolkit.createNewDocument();
		}
		else {
			InputStream in = new FileInputStream(settingsFile);
			try {
				InputStream buf = new BufferedInputStream(in);
				doc = XmlToolkit.loadDocumentFromStream(buf);
			}
			finally {
				in.close();
			}
		}

		return doc;
	}

	public void saveToFile(Document doc) throws IOException {
		// getParent is null for a bare file name; createIfNotExists then does nothing and the file
		// is written relative to the working directory.
		createIfNotExists(new File(m_settingsFileName).getParent());
		OutputStream out = new FileOutputStream(m_settingsFileName);
		OutputStream buf = new BufferedOutputStream(out);
		try {
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.transform(new DOMSource(doc), new StreamResult(buf));
			// The finally block closes only the raw stream, which does not flush the buffered
			// wrapper, so this flush is what writes the last bytes.
			buf.flush();
		}
		catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		}
		catch (TransformerException e) {
			// An IOException or runtime exception carried as the cause is rethrown as is, so
			// callers see the underlying failure; any other cause is wrapped.
			Throwable t = e.getCause();
			if (t instanceof IOException) {
				throw (IOException) t;
			}
			else if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			throw new RuntimeException(e);
		}
		finally {
			out.close();
		}
	}

	/**
	 * The result of mkdirs is not checked, so a directory that cannot be made surfaces as the
	 * FileOutputStream error in saveToFile.
	 */
	private static void createIfNotExists(String directory) {
		if (directory == null) {
			return;
		}
		File homedir = new File(directory);
		if (!homedir.isDirectory()) {
			homedir.mkdirs();
		}
	}
}
