package com.lansatra.mc.rjmx.persistence.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeInfoToolkit;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.storage.internal.AttributeStorageToolkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Writes the values of the attributes persisted on one connection to the log files of its
 * descriptor in the persistence directory. The current file has index 1; each rotation renames the
 * older files to the next index. Changes of the persistence settings take effect at the next write.
 */
public class PersistentDataAggregator extends PersistenceFileManager implements Observer {
	private final IConnectionHandle m_handle;
	private final PersistenceSettings m_settings;
	private final Set m_persistentAttributeInfos = new LinkedHashSet();
	private final Map m_attributeInfosToIds = new HashMap();
	private final List m_nonCurrentLogFiles = new ArrayList();
	private LogFileWriter m_currentFile;
	private boolean m_persistenceSetChanged;
	private boolean m_directoryChange;
	private boolean m_closed;

	public PersistentDataAggregator(IConnectionHandle handle) {
		this(handle, PersistenceSettings.getDefault());
	}

	public PersistentDataAggregator(IConnectionHandle handle, PersistenceSettings settings) {
		super(handle.getDescriptor().getGUID(), settings.getPersistenceDirectory());
		m_handle = handle;
		m_settings = settings;
		settings.addObserver(this);
	}

	public synchronized void update(Observable o, Object arg) {
		m_persistenceSetChanged = true;
		m_directoryChange = !getCurrentPersistenceDirectory().equals(m_settings.getPersistenceDirectory());
	}

	public synchronized boolean isPersistenceEnabledFor(ILegacyMetaDataAttributeInfo info) {
		return m_persistentAttributeInfos.contains(info);
	}

	/**
	 * Starts or stops persisting the values of an attribute, and gives the attribute the matching
	 * storage.
	 */
	public void setPersistenceEnabled(ILegacyMetaDataAttributeInfo info, boolean enabled) throws IOException {
		synchronized (this) {
			File directory = m_settings.getPersistenceDirectory();
			if (!directory.isDirectory() && !directory.mkdirs()) {
				throw new IOException("Persistence directory does not exist and could not be created " //$NON-NLS-1$
						+ directory.getAbsolutePath());
			}
			boolean changed = enabled ? m_persistentAttributeInfos.add(info) : m_persistentAttributeInfos.remove(info);
			if (!changed) {
				return;
			}
			m_persistenceSetChanged = true;
			m_attributeInfosToIds.clear();
			int id = 0;
			for (Iterator iter = m_persistentAttributeInfos.iterator(); iter.hasNext();) {
				m_attributeInfosToIds.put(iter.next(), Integer.toString(id++));
			}
		}
		AttributeStorageToolkit.updateStoragesForAttributes(m_handle, new ILegacyMetaDataAttributeInfo[] {info});
	}

	public synchronized void addAttributeEvent(AttributeValueEvent e) throws IOException {
		if (m_closed) {
			throw new AggregatorClosedException("Persistence aggregator has been closed."); //$NON-NLS-1$
		}
		ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo) AttributeInfoToolkit.getAttributeInfo(
				e.getConnectionHandle(), e.getSubscriptionAttribute());
		if (!isPersistenceEnabledFor(info)) {
			return;
		}
		// A new attribute set or new settings need a new file, whose header matches its events.
		if (m_currentFile == null || m_persistenceSetChanged) {
			rotate();
			m_persistenceSetChanged = false;
		}
		m_currentFile.writeEvent(e);
		if (m_settings.isLogRotationEnabled() && m_currentFile.getApproximateSize() > m_settings.getMaxFileSize()) {
			rotate();
		}
		if (m_settings.isMaximumLogSizeEnabled() && !ensureLogFilesFitTotalLogSize()) {
			rotate();
			ensureLogFilesFitTotalLogSize();
		}
	}

	private void rotate() throws IOException {
		if (m_currentFile != null) {
			m_currentFile.close();
		}
		synchronized (getFileOrderLock()) {
			if (m_directoryChange) {
				setCurrentPersistenceDirectory(m_settings.getPersistenceDirectory());
				m_directoryChange = false;
			}
			m_nonCurrentLogFiles.clear();
			m_nonCurrentLogFiles.addAll(Arrays.asList(findLogFiles()));
			// Highest index first, so no rename hits a name still in use.
			for (int i = m_nonCurrentLogFiles.size() - 1; i >= 0; i--) {
				File file = (File) m_nonCurrentLogFiles.get(i);
				File newFile = createLogFile(extractFileIndex(file.getName()) + 1);
				if (!file.renameTo(newFile)) {
					throw new IOException("Could not rename file " + file.getName() + " to " + newFile.getName()); //$NON-NLS-1$ //$NON-NLS-2$
				}
				m_nonCurrentLogFiles.set(i, newFile);
			}
			m_currentFile = new LogFileWriter(connectionUid, createLogFile(1));
			m_currentFile.setAttributesInfosToIdsMap(new HashMap(m_attributeInfosToIds));
		}
	}

	/**
	 * Deletes the oldest files until the logs fit the maximum total size.
	 * 
	 * @return false if the current file alone is too large
	 */
	private boolean ensureLogFilesFitTotalLogSize() throws IOException {
		while (calculateTotalLogSize() > m_settings.getMaxTotalLogSize()) {
			if (m_nonCurrentLogFiles.isEmpty()) {
				return false;
			}
			File oldest = (File) m_nonCurrentLogFiles.get(m_nonCurrentLogFiles.size() - 1);
			if (!oldest.delete()) {
				throw new IOException("Unable to delete log file " + oldest.getName()); //$NON-NLS-1$
			}
			m_nonCurrentLogFiles.remove(m_nonCurrentLogFiles.size() - 1);
		}
		return true;
	}

	private long calculateTotalLogSize() {
		long totalSize = m_currentFile.getApproximateSize();
		for (Iterator iter = m_nonCurrentLogFiles.iterator(); iter.hasNext();) {
			totalSize += ((File) iter.next()).length();
		}
		return totalSize;
	}

	/**
	 * Files are named prefix_connectionname_index.log_gz.
	 */
	private File createLogFile(int index) {
		String connectionName = makeSafeFileName(m_handle.getDescriptor().getName());
		return new File(getCurrentPersistenceDirectory(), getPrefix() + "_" + connectionName + "_" + index //$NON-NLS-1$ //$NON-NLS-2$
				+ getSuffix());
	}

	/**
	 * Closes the current log file; events added later are refused.
	 */
	public synchronized void close() throws IOException {
		m_closed = true;
		m_settings.deleteObserver(this);
		if (m_currentFile != null) {
			m_currentFile.close();
			m_currentFile = null;
		}
	}

	/**
	 * Deletes all log files of the connection. The next event starts a new file.
	 */
	public synchronized void clear() throws IOException {
		synchronized (getFileOrderLock()) {
			if (m_currentFile != null) {
				m_currentFile.close();
				m_currentFile = null;
			}
			m_nonCurrentLogFiles.clear();
			File[] files = findLogFiles();
			for (int i = 0; i < files.length; i++) {
				if (!files[i].delete()) {
					throw new IOException("Could not delete file: " + files[i]); //$NON-NLS-1$
				}
			}
		}
	}
}
