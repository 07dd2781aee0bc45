/*
 * Base for classes that locate a connection's files in a persistence directory. The connection
 * uid, made safe for file names, prefixes every name. Log files are named prefix_index.log_gz and
 * listed in index order, and the metadata file is prefix_metadata.xml. A static map holds one lock
 * object per directory and prefix, shared by every instance in the process and handed out by
 * getFileOrderLock.
 */
package com.lansatra.mc.rjmx.persistence.internal;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public abstract class PersistenceFileManager {
	protected String connectionUid;
	private File currentPersistenceDirectory;
	protected String prefix;

	protected static final HashMap fileOrderLockMap = new HashMap();

	protected static final String TAG_ATTRIBUTE_BUNDLE = "attributeBundle";
	protected static final String TAG_META_DATA = "metaData";
	protected static final String TAG_ATTRIBUTE_BUNDLES = "attributeBundles";
	protected static final String TAG_ATTRIBUTE_DESCRIPTORS = "attributeDescriptors";

	public PersistenceFileManager(String uid, File persistenceDirectory) {
		this.connectionUid = uid;
		this.prefix = makeSafeFileName(connectionUid.toString());
		setCurrentPersistenceDirectory(persistenceDirectory);
	}
	
	protected void addFileOrderLock(File persistenceDirectory) {
		synchronized (fileOrderLockMap) {
			String lockKey = formulateLockKey(persistenceDirectory);
			if (!fileOrderLockMap.containsKey(lockKey)) {
				// Created only when the key is absent, so all managers for the same directory and
				// connection share one object.
				class LogFileOrderLock {
				}
				fileOrderLockMap.put(lockKey, new LogFileOrderLock());
			}
		}
	}

	private String formulateLockKey(File persistenceDirectory) {
		return new StringBuffer(String.valueOf(persistenceDirectory.getAbsolutePath()))  
		.append(prefix).toString();
	}
	
	protected File getCurrentPersistenceDirectory() {
		return currentPersistenceDirectory;
	}
	
	/**
	 * Registers the lock before switching, so getFileOrderLock finds one for the new directory.
	 */
	protected void setCurrentPersistenceDirectory(File persistenceDirectory) {
	    addFileOrderLock(persistenceDirectory);
		this.currentPersistenceDirectory = persistenceDirectory;
	}

	protected String getPrefix() {
		return prefix;
	}

	public static String getSuffix() {
		return ".log_gz"; //$NON-NLS-1$
	}

	protected Object getFileOrderLock() {
		synchronized (fileOrderLockMap) {
			return fileOrderLockMap.get(formulateLockKey(getCurrentPersistenceDirectory()));
		}
	}

	/**
	 * Takes the text between the last underscore before the suffix and the suffix; starting the
	 * search there skips the underscore inside the suffix. Example: conn_12.log_gz gives 12.
	 */
	protected int extractFileIndex(String name) {
		String indexString = name.substring(name.lastIndexOf('_', name.length()
				- getSuffix().length()) + 1, name.length() - getSuffix().length());
		return Integer.parseInt(indexString);
	}

	protected File[] findLogFiles() {
		File[] logFiles = getCurrentPersistenceDirectory().listFiles(new FileFilter() {

			public boolean accept(File pathname) {
				if (pathname.isFile() && pathname.getName().startsWith(new StringBuffer(String.valueOf(getPrefix()))
						.append("_").toString()) && pathname.getName().endsWith(getSuffix())) {
					return true;
				}
				return false;
			}
		});
		// listFiles returns null when the directory is missing or cannot be read.
		if (logFiles == null) {
			return new File[0];
		}
		// Sort files in log order
		Arrays.sort(logFiles, new Comparator() {
			// Compares numeric indexes, so _2 sorts before _10.
			public int compare(Object o1, Object o2) {
				return extractFileIndex(((File) o1).getName()) - extractFileIndex(((File) o2).getName());
			}
		});
		return logFiles;
	}
	
	protected String getMetaDataFileName() {
		return new StringBuffer(String.valueOf(getPrefix())).append("_metadata.xml").toString(); //$NON-NLS-1$
	}
	
	/**
	 * Example: " host:7091 a " becomes host-7091-a.
	 */
	static String makeSafeFileName(String name) {
		return name.trim().replace(':', '-').replace(' ', '-').replace('/', '-').replace('\\', '-');
	}
}
