/*
 * Finds and names the log files of one connection inside a persistence directory, and hands out a
 * lock object that every instance for the same directory and connection shares. The prefix is the
 * connection uid as text, so log files look like prefix_N.log_gz and the metadata file is
 * prefix_metadata.xml. Setting the directory registers its lock in the static map before storing
 * the directory, so getFileOrderLock finds an entry for the current directory.
 */
package com.lansatra.console.persistence;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public abstract class PersistenceFileManager {

    @SuppressWarnings("unchecked")
    protected static final HashMap fileOrderLockMap = new HashMap(); // Map from directory path plus prefix to logFileOrderLock 

    protected static final String TAG_ATTRIBUTE_BUNDLE = "attributeBundle";
    protected static final String TAG_META_DATA = "metaData";
    protected static final String TAG_ATTRIBUTE_NAME = "attributeName";
    protected static final String TAG_ATTRIBUTE_BUNDLES = "attributeBundles";

    protected Long connectionUid;
    protected String prefix;
    private File currentPersistenceDirectory;

    public PersistenceFileManager(Long uid, File persistenceDirectory) {
        super();
        connectionUid = uid;
        // A null uid throws NullPointerException here.
        prefix = connectionUid.toString();
        setCurrentPersistenceDirectory(persistenceDirectory);
    }

    protected void addFileOrderLock(File persistenceDirectory) {
        synchronized (fileOrderLockMap) {
            String lockKey = formulateLockKey(persistenceDirectory);
            // Only the first registration creates a lock, so later managers for the same key reuse
            // the same monitor.
            if (fileOrderLockMap.containsKey(lockKey) == false) {
            class LogFileOrderLock {
                };
                fileOrderLockMap.put(lockKey, new LogFileOrderLock());
            }
        }
    }

    private String formulateLockKey(File persistenceDirectory) {
        return new StringBuffer(String.valueOf(persistenceDirectory.getAbsolutePath())).append(
                prefix).toString();
    }

    protected File getCurrentPersistenceDirectory() {
        return this.currentPersistenceDirectory;
    }

    protected void setCurrentPersistenceDirectory(File persistenceDirectory) {
        addFileOrderLock(persistenceDirectory);
        this.currentPersistenceDirectory = persistenceDirectory;
    }

    protected String getPrefix() {
        return prefix;
    }

    public static String getSuffix() {
        return ".log_gz";
    }

    protected Object getFileOrderLock() {
        synchronized (fileOrderLockMap) {
            return fileOrderLockMap.get(formulateLockKey(getCurrentPersistenceDirectory()));
        }
    }

    /**
     * Takes the text between the last underscore before the suffix and the suffix. For
     * "42_7.log_gz" (length 11, suffix length 7) the search starts at index 4 and finds index 2,
     * giving "7". Starting there skips the underscore inside ".log_gz". A non-numeric index throws
     * NumberFormatException.
     */
    protected int extractFileIndex(String name) {
        String indexString = name.substring(
                name.lastIndexOf('_', name.length() - getSuffix().length()) + 1,
                name.length() - getSuffix().length());
        return Integer.parseInt(indexString);
    }

    protected File[] findLogFiles() {
        File[] logFiles = getCurrentPersistenceDirectory().listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                if (pathname.isFile()
                        && pathname.getName().startsWith(
                                new StringBuffer(String.valueOf(getPrefix())).append("_")
                                        .toString())
                        && pathname.getName().endsWith(getSuffix())) {
                    return true;
                }
                return false;
            }
        });
        // listFiles returns null when the directory is missing or cannot be read.
        if (logFiles == null) {
            return new File[0];
        }
        // Sorts by numeric index, so index 10 comes after 9 rather than after 1 as name order
        // would place it.
        Arrays.sort(logFiles, new Comparator() {
            public int compare(Object f1, Object f2) {
                return extractFileIndex(((File) f1).getName())
                        - extractFileIndex(((File) f2).getName());
            }
        });
        return logFiles;
    }

    /**
     * @return the name of the file where meta data for this connection is
     *         stored.
     */
    protected String getMetaDataFileName() {
        return new StringBuffer(String.valueOf(getPrefix())).append("_metadata.xml").toString();
    }
}
