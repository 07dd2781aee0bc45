/*
 * Holds one shared XML settings document. It is loaded from the file named by the settings system
 * property, or from a default file under the console home directory. The document is loaded lazily
 * on the first getDocument call unless initialize was called earlier, and getSetting reads values
 * from its root element. saveToFile writes a given document to the file name recorded at
 * initialization and creates the parent directories first.
 */
package com.lansatra.console.util;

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
	 * Built once at class initialization; with no settings property set, this is
	 * consolesettings.default.xml inside the user's .ManagementConsole folder.
	 */
	public static final String DEFAULT_SETTINGS_FILE_NAME = 
		PreferencesKeys.CONSOLE_HOME_DIR+"consolesettings.default.xml"; //$NON-NLS-1$
	private Document m_document;
	private String m_settingsFileName;

	/** this is a utility class, so we have a singleton */
	private static Settings m_settings = new Settings();
	
	private Settings() {}
	
	
	public static String getSettingsFileName() {
		String settings = System.getProperty(PreferencesKeys.PROPERTY_SETTINGS);

		if(settings != null) {
			return settings;
		}
		return DEFAULT_SETTINGS_FILE_NAME;
	}	
	
	public static Settings getInstance() {
		return m_settings;
	}
	
	public void initialize(String settingsFileName) 
	throws IOException, SAXException {
		m_document = loadSettingsDocument(settingsFileName);
		// Set only after loading succeeds, so a failed load leaves the previous name, which
		// saveToFile still uses.
		m_settingsFileName = settingsFileName;
	}

	public String getSetting(String settingName, String defaultValue) {
		return XmlToolkit.getSetting(getDocument().getDocumentElement(), settingName, defaultValue);
	}	

	/** Lazily loads the document using
	 * <code>getSettingsFileName()</code> to retrieve
	 * the file name of the settings document. The instance
	 * must not be initialized (using getDocument()) before the
	 * system property <code>PROPERTY_SETTINGS</code> is set.
	 * 
	 * @return the settings document
	 */
	public Document getDocument() {
		if(m_document == null) {
			try {
				// Load failures are printed and swallowed, so the document stays null and the next
				// call tries again.
				initialize(getSettingsFileName());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
		return m_document;
	}
	
	private Document loadSettingsDocument(String settingsFileName)
	throws SAXException, IOException {
		Document doc = null;
		File settingsFile = new File(settingsFileName);

		// File.length returns 0 for a missing file as well, so a missing or empty file yields a
		// fresh document instead of an error.
		if(settingsFile.length() == 0) {
			doc = XmlToolkit.createNewDocument();
		} else {
			InputStream in = new FileInputStream(settingsFile);
			try {
				InputStream buf = new BufferedInputStream(in);
				doc = XmlToolkit.loadDocumentFromStream(buf);
			} finally {
				in.close();
			}
		}
		return doc;
	}
	
	public void saveToFile(Document doc) throws IOException {
		// Needs initialize (directly or through getDocument) to have run first, because the file
		// name is recorded there.
		createIfNotExists(new File(m_settingsFileName).getParent());
		OutputStream out = new FileOutputStream(m_settingsFileName);
		OutputStream buf = new BufferedOutputStream(out);

		try {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(new DOMSource(doc), new StreamResult(buf));
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			// Unwraps the cause so that write failures reach the caller as IOException and runtime
			// failures keep their type; any other cause is wrapped.
			Throwable t = e.getCause();
			if(t instanceof IOException) {
				throw (IOException) t;
			} else if(t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			throw new RuntimeException(e);
		}
		// The finally block closes only the raw stream, so without this flush the buffered tail of
		// the XML would be lost.
		buf.flush();
		} finally {
			out.close();
		}
	}

	private static void createIfNotExists(String directory) {
		if(directory == null)
			return;
		File homedir = new File(directory);
		if (!homedir.isDirectory()) {
			homedir.mkdirs();
		}
	}
}
