package com.lansatra.mc.rjmx.persistence.internal;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.io.File;
import java.util.Observable;

import org.w3c.dom.Element;

/**
 * Encapsulates the preferences for persisting to logfiles 
 */
public class PersistenceSettings extends Observable implements XmlEnabled {
	public final static boolean DEFAULT_ENABLE_LOG_ROTATION= true;
	public final static boolean DEFAULT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE = false;
	public final static long DEFAULT_MAX_FILE_SIZE = 100000;
	/**
	 * 100000 * 1000 = 100000000, which is a thousand files at the default file size.
	 */
	public final static long DEFAULT_MAX_TOTAL_LOG_SIZE= DEFAULT_MAX_FILE_SIZE * 1000;

	
	/**
	 * This must be set before the first instance is created. Each instance copies it as its
	 * initial directory, and initializeFromXml falls back to its path.
	 */
	public static File defaultDirectory;

	public static void setDefaultDirectory(File directory) {
		defaultDirectory = directory;
	}

	public static File getDefaultDirectory() {
		return defaultDirectory;
	}

	/**
	 * Each field is volatile on its own. A reader may see a mix of old and new values across
	 * fields.
	 */
	private volatile long maxFileSize= DEFAULT_MAX_FILE_SIZE;
	private volatile long maxTotalLogSize= DEFAULT_MAX_TOTAL_LOG_SIZE;
	private volatile boolean enableLogRotation= DEFAULT_ENABLE_LOG_ROTATION;
	private volatile boolean enableLimitMaximumLogSize= DEFAULT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE;
	private volatile File persistenceDirectory = getDefaultDirectory();

	/**
	 * These names must match those in previously exported XML for it to be read back.
	 */
	private String XML_TAG_PERSISTENCE_SETTINGS = "persistence_settings";
	private String XML_ELEMENT_MAX_FILE_SIZE = "max_file_size";
	private String XML_ELEMENT_MAX_TOTAL_LOG_SIZE = "max_total_log_size";
	private String XML_ELEMENT_ENABLE_LOG_ROTATION = "enable_log_rotation";
	private String XML_ELEMENT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE = "limit_maximum_log_size";
	private final static String XML_ELEMENT_PERSISTENCE_DIRECTORY = "persistence_directory";

	private static PersistenceSettings defaultSettings;

	/**
	 * The instance is created on the first call and takes defaultDirectory as it is at that
	 * moment.
	 */
	public static PersistenceSettings getDefault() {
		if (defaultSettings == null) {
			defaultSettings= new PersistenceSettings();
		}
		return defaultSettings;
	}
	
	/**
	 * Sets the persistence directory where log files will be stored
	 * @param persistenceDirectory the directory where log files will be stored
	 */
	public void setPersistenceDirectory(File persistenceDirectory) {
		if (! this.persistenceDirectory.equals(persistenceDirectory)) {
			this.persistenceDirectory = persistenceDirectory;
			// setChanged only marks the object as changed. Observers are told when notifyObservers
			// is called.
			setChanged();
		}
	}
	
	/**
	 * Set the maximum total log size for a given connection
	 * @param maxTotalLogSize maximum size of the log file for a given connection
	 */
	public void setMaxTotalLogSize(long maxTotalLogSize) {
		if (this.maxTotalLogSize != maxTotalLogSize) {
			this.maxTotalLogSize= maxTotalLogSize;
			setChanged();
		}
	}

	/**
	 * Set the maximum file size
	 * @param maxFileSize maximum size for each log file.
	 */
	public void setMaxFileSize(long maxFileSize) {
		if (this.maxFileSize != maxFileSize) {
			this.maxFileSize= maxFileSize;
			setChanged();
		}
	}

	/**
	 * Enable or disable log rotation
	 * @param enable indicating if rotation is enabled or not
	 */
	public void enableLogRotation(boolean enable) {
		if (this.enableLogRotation != enable) {
			this.enableLogRotation= enable;
			setChanged();
		}
	}

	/**
	 * Enable or disable existence of a maximum log size
	 * @param limit indicating if the log size shall be limited
	 */
	public void enableLimitMaximumLogSize(boolean limit) {
		if (this.enableLimitMaximumLogSize != limit) {
			this.enableLimitMaximumLogSize= limit;
			setChanged();
		}
	}

	/**
	 * @return the maximum total log size
	 */
	public long getMaxTotalLogSize() {
		return maxTotalLogSize;
	}

	/**
	 * @return the maximum file size for each log file
	 */
	public long getMaxFileSize() {
		return maxFileSize;
	}

	/**
	 * @return the user preference for the log rotation flag
	 */
	public boolean isLogRotationEnabled() {
		return enableLogRotation;
	}

	/**
	 * @return the maximum log size enabled user preference
	 */
	public boolean isMaximumLogSizeEnabled() {
		return enableLimitMaximumLogSize;
	}
	
	/*
	 * @see com.lansatra.mc.common.xml.XmlEnabled#getComponentTag()
	 */
	public String getComponentTag() {
		return XML_TAG_PERSISTENCE_SETTINGS;
	}

	/**
	 * @return persistence directory used to store log data
	 */
	public File getPersistenceDirectory() {
		return persistenceDirectory;
	}

	/*
	 * @see com.lansatra.mc.common.xml.XmlEnabled#initializeFromXml(org.w3c.dom.Element)
	 */
	public void initializeFromXml(Element parentNode) {
		if (parentNode == null) {
			return;
		}
		final Element node = XmlToolkit.getOrCreateElement(parentNode, getComponentTag());
		if (node != null) {
			//Settings not yet read when parsing fails keep their current values
			try {
				// Fields are assigned in this order. A malformed total size leaves the file size
				// and directory at their current values, while the booleans are already updated.
				enableLogRotation = parseBoolean(XmlToolkit.getSetting(node, XML_ELEMENT_ENABLE_LOG_ROTATION, Boolean.toString(DEFAULT_ENABLE_LOG_ROTATION)));
				enableLimitMaximumLogSize = parseBoolean(XmlToolkit.getSetting(node, XML_ELEMENT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE, Boolean.toString(DEFAULT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE)));
				maxTotalLogSize = Long.parseLong(XmlToolkit.getSetting(node, XML_ELEMENT_MAX_TOTAL_LOG_SIZE, Long.toString(DEFAULT_MAX_TOTAL_LOG_SIZE)));
				maxFileSize = Long.parseLong(XmlToolkit.getSetting(node, XML_ELEMENT_MAX_FILE_SIZE, Long.toString(DEFAULT_MAX_FILE_SIZE)));
				persistenceDirectory = new File(XmlToolkit.getSetting(node, XML_ELEMENT_PERSISTENCE_DIRECTORY, getDefaultDirectory().getPath()));
			} catch (NumberFormatException e) { }
		}		
	}

	/**
	 * Utility method to correctly parse a boolean value from a string
	 * @param s string containing boolean data
	 * @return a boolean
	 */
	public static boolean parseBoolean(String s) {
		// Null, and any text other than true in any letter case, give false.
		if (s != null && s.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/*
	 * @see com.lansatra.mc.common.xml.XmlEnabled#exportToXml(org.w3c.dom.Element)
	 */
	public void exportToXml(Element parentNode) {
		if (parentNode == null) {
			return;
		}
		// Every field is written under the key initializeFromXml reads, so exporting then
		// importing restores the same settings.
		final Element node = XmlToolkit.createElement(parentNode, getComponentTag());		
		XmlToolkit.setSetting(node, XML_ELEMENT_ENABLE_LOG_ROTATION, Boolean.toString(isLogRotationEnabled()));
		XmlToolkit.setSetting(node, XML_ELEMENT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE, Boolean.toString(isMaximumLogSizeEnabled()));
		XmlToolkit.setSetting(node, XML_ELEMENT_MAX_TOTAL_LOG_SIZE, Long.toString(getMaxTotalLogSize()));
		XmlToolkit.setSetting(node, XML_ELEMENT_MAX_FILE_SIZE, Long.toString(getMaxFileSize()));
		XmlToolkit.setSetting(node, XML_ELEMENT_PERSISTENCE_DIRECTORY, getPersistenceDirectory().getPath());
	}
}
