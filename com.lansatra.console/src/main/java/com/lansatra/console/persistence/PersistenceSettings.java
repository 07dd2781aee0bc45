/*
 * Holds the persistence options (log rotation, a total size limit, a per-file size and the
 * directory) and reads or writes them as XML under a persistence_settings element. Each setter
 * only marks the object changed when the value differs. None of them calls notifyObservers, so
 * observers hear nothing until someone else calls it. getDefault lazily creates one shared
 * instance. The directory default comes from a static field that each instance copies when it is
 * constructed.
 */
package com.lansatra.console.persistence;

import com.lansatra.mc.rjmx.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.io.File;
import java.util.Observable;

import org.w3c.dom.Element;

public class PersistenceSettings extends Observable implements XmlEnabled {

    public static final boolean DEFAULT_ENABLE_LOG_ROTATION = false;
    public static final boolean DEFAULT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE = false;
    public static final long DEFAULT_MAX_FILE_SIZE = 100000L;
    public static final long DEFAULT_MAX_TOTAL_LOG_SIZE = 100000000L;
    /**
     * Each instance copies this value once, when it is constructed. Changing it later affects only
     * instances created afterwards and the fallback used in initializeFromXml.
     */
    public static File defaultDirectory;

    private volatile long maxFileSize = DEFAULT_MAX_FILE_SIZE;
    private volatile long maxTotalLogSize = DEFAULT_MAX_TOTAL_LOG_SIZE;
    private volatile boolean enableLogRotation = DEFAULT_ENABLE_LOG_ROTATION;
    private volatile boolean enableLimitMaximumLogSize = DEFAULT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE;
    private volatile File persistenceDirectory = getDefaultDirectory();
    private String XML_TAG_PERSISTENCE_SETTINGS = "persistence_settings";
    private String XML_ELEMENT_MAX_FILE_SIZE = "max_file_size";
    private String XML_ELEMENT_MAX_TOTAL_LOG_SIZE = "max_total_log_size";
    private String XML_ELEMENT_ENABLE_LOG_ROTATION = "enable_log_rotation";
    private String XML_ELEMENT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE = "limit_maximum_log_size";
    private static final String XML_ELEMENT_PERSISTENCE_DIRECTORY = "persistence_directory";

    private static PersistenceSettings defaultSettings;

    public static void setDefaultDirectory(File directory) {
        defaultDirectory = directory;
    }

    public static File getDefaultDirectory() {
        return defaultDirectory;
    }

    /**
     * The first call creates the instance, and every later call returns the same one.
     */
    public static PersistenceSettings getDefault() {
        if (defaultSettings == null) {
            defaultSettings = new PersistenceSettings();
        }
        return defaultSettings;
    }

    public void setPersistenceDirectory(File persistenceDirectory) {
        // Compares against the current directory with equals, so the current value must not be
        // null. An instance built while the default directory was null throws NullPointerException
        // here.
        if (this.persistenceDirectory.equals(persistenceDirectory) == false) {
            this.persistenceDirectory = persistenceDirectory;
            // Marks the object changed so that the next notifyObservers call reaches observers.
            // Calling setChanged again before that changes nothing further.
            setChanged();
        }
    }

    public void setMaxTotalLogSize(long maxTotalLogSize) {
        if (this.maxTotalLogSize != maxTotalLogSize) {
            this.maxTotalLogSize = maxTotalLogSize;
            setChanged();
        }
    }

    public void setMaxFileSize(long maxFileSize) {
        if (this.maxFileSize != maxFileSize) {
            this.maxFileSize = maxFileSize;
            setChanged();
        }
    }

    public void enableLogRotation(boolean enable) {
        if (enableLogRotation != enable) {
            enableLogRotation = enable;
            setChanged();
        }
    }

    public void enableLimitMaximumLogSize(boolean limit) {
        if (enableLimitMaximumLogSize != limit) {
            enableLimitMaximumLogSize = limit;
            setChanged();
        }
    }

    public long getMaxTotalLogSize() {
        return maxTotalLogSize;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public boolean isLogRotationEnabled() {
        return enableLogRotation;
    }

    public boolean isMaximumLogSizeEnabled() {
        return enableLimitMaximumLogSize;
    }

    public String getComponentTag() {
        return XML_TAG_PERSISTENCE_SETTINGS;
    }

    public File getPersistenceDirectory() {
        return persistenceDirectory;
    }

    /**
     * Each setting is read with its default as the fallback text. The fields are assigned
     * directly, so loading never calls setChanged.
     */
    public void initializeFromXml(Element parentNode) {
        if (parentNode == null) {
            return;
        }
        Element node = XmlToolkit.getOrCreateElement(parentNode, getComponentTag());
        if (node == null) {
            return;
        }
        try {
            // The assignments run in this order, so a bad number leaves the earlier fields
            // updated. For example, if max_total_log_size holds "abc", both flags take their new
            // values, while maxTotalLogSize, maxFileSize and the directory keep their old ones.
            this.enableLogRotation = parseBoolean(XmlToolkit.getSetting(node,
                    XML_ELEMENT_ENABLE_LOG_ROTATION, Boolean.toString(DEFAULT_ENABLE_LOG_ROTATION)));
            this.enableLimitMaximumLogSize = parseBoolean(XmlToolkit.getSetting(node,
                    XML_ELEMENT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE,
                    Boolean.toString(DEFAULT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE)));
            this.maxTotalLogSize = Long.parseLong(XmlToolkit.getSetting(node,
                    XML_ELEMENT_MAX_TOTAL_LOG_SIZE, Long.toString(DEFAULT_MAX_TOTAL_LOG_SIZE)));
            this.maxFileSize = Long.parseLong(XmlToolkit.getSetting(node,
                    XML_ELEMENT_MAX_FILE_SIZE, Long.toString(DEFAULT_MAX_FILE_SIZE)));
            // getDefaultDirectory() is evaluated for the fallback even when the element is
            // present, so a null default directory throws NullPointerException here.
            this.persistenceDirectory = new File(XmlToolkit.getSetting(node,
                    XML_ELEMENT_PERSISTENCE_DIRECTORY, getDefaultDirectory().getPath()));
        } catch (NumberFormatException e) {
            // On corrupt numeric input the remaining settings keep their current values
        }

    }

    /**
     * Only "true", in any letter case, yields true. Null, "yes" and "1" all yield false.
     */
    public static boolean parseBoolean(String s) {
        if (s == null || !s.equalsIgnoreCase("true")) {
            return false;
        } else {
            return true;
        }
    }

    public void exportToXml(Element parentNode) {
        if (parentNode == null) {
            return;
        }
        // Each call adds a new child element rather than reusing one. All five values are written
        // as strings under the same names that initializeFromXml reads, so exported settings load
        // back unchanged.
        Element node = XmlToolkit.addChildElement(parentNode, getComponentTag());
        XmlToolkit.setSetting(node, XML_ELEMENT_ENABLE_LOG_ROTATION, Boolean
                .toString(isLogRotationEnabled()));
        XmlToolkit.setSetting(node, XML_ELEMENT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE, Boolean
                .toString(isMaximumLogSizeEnabled()));
        XmlToolkit
                .setSetting(node, XML_ELEMENT_MAX_TOTAL_LOG_SIZE, Long.toString(getMaxTotalLogSize()));
        XmlToolkit.setSetting(node, XML_ELEMENT_MAX_FILE_SIZE, Long.toString(getMaxFileSize()));
        XmlToolkit.setSetting(node, XML_ELEMENT_PERSISTENCE_DIRECTORY, getPersistenceDirectory()
                .getPath());
    }

}
