/*
 * Mirrors a PersistenceSettings object in a JFace preference store, in both directions, under five
 * console.ui.persistence keys. The constructor registers the manager as an observer of the
 * settings, so whenever the settings notify it, update copies them into the store.
 * savePersistenceSettings goes the other way: it writes the store values into the settings and
 * then notifies. initPersistenceSettings only sets the store defaults, which getLong, getBoolean
 * and getString return for keys that were never given a value.
 */
package com.lansatra.mc.rjmx.core.internal;

import com.lansatra.mc.rjmx.persistence.internal.PersistenceSettings;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Keeps the persistence settings of rjmx and their preferences in step.
 */
public class PersistenceSettingsManager implements Observer {
	private final IPreferenceStore m_preferenceStore;
	private final PersistenceSettings m_persistenceSettings;

	public PersistenceSettingsManager(IPreferenceStore preferenceStore, PersistenceSettings persistenceSettings) {
		m_preferenceStore = preferenceStore;
		m_persistenceSettings = persistenceSettings;
		// The registration is made on the shared settings object, so any notification from it
		// reaches update.
		persistenceSettings.addObserver(this);
	}

	/**
	 * Ignores which observable and argument arrived: every notification recopies all five values
	 * from the settings into the store.
	 */
	public void update(Observable o, Object arg) {
		loadPersistenceSettings();
	}

	/**
	 * Sets the defaults of the preferences.
	 */
	public void initPersistenceSettings() {
		m_preferenceStore.setDefault("console.ui.persistence.directory", PersistenceSettings.getDefaultDirectory().getPath()); //$NON-NLS-1$
		m_preferenceStore.setDefault("console.ui.persistence.log.rotation.limit", PersistenceSettings.DEFAULT_MAX_FILE_SIZE); //$NON-NLS-1$
		m_preferenceStore.setDefault("console.ui.persistence.log.limit.max.size", PersistenceSettings.DEFAULT_MAX_TOTAL_LOG_SIZE); //$NON-NLS-1$
		m_preferenceStore.setDefault("console.ui.persistence.log.limit", PersistenceSettings.DEFAULT_ENABLE_LIMIT_MAXIMUM_LOG_SIZE); //$NON-NLS-1$
		m_preferenceStore.setDefault("console.ui.persistence.log.rotation", PersistenceSettings.DEFAULT_ENABLE_LOG_ROTATION); //$NON-NLS-1$
	}

	/**
	 * Copies the settings into the preferences.
	 */
	public void loadPersistenceSettings() {
		// The directory is stored as its path string, and savePersistenceSettings rebuilds it into
		// a File.
		m_preferenceStore.setValue("console.ui.persistence.directory", m_persistenceSettings.getPersistenceDirectory().getPath()); //$NON-NLS-1$
		m_preferenceStore.setValue("console.ui.persistence.log.rotation.limit", m_persistenceSettings.getMaxFileSize()); //$NON-NLS-1$
		m_preferenceStore.setValue("console.ui.persistence.log.limit.max.size", m_persistenceSettings.getMaxTotalLogSize()); //$NON-NLS-1$
		m_preferenceStore.setValue("console.ui.persistence.log.limit", m_persistenceSettings.isMaximumLogSizeEnabled()); //$NON-NLS-1$
		m_preferenceStore.setValue("console.ui.persistence.log.rotation", m_persistenceSettings.isLogRotationEnabled()); //$NON-NLS-1$
	}

	/**
	 * Applies the preferences to the settings and notifies their observers.
	 */
	public void savePersistenceSettings() {
		// Holds the monitor of the settings across all five setters and the notify. A thread that
		// also synchronizes on the settings then sees either the old values or the complete new
		// set.
		synchronized (m_persistenceSettings) {
			m_persistenceSettings.setMaxFileSize(m_preferenceStore.getLong("console.ui.persistence.log.rotation.limit")); //$NON-NLS-1$
			m_persistenceSettings.setMaxTotalLogSize(m_preferenceStore.getLong("console.ui.persistence.log.limit.max.size")); //$NON-NLS-1$
			m_persistenceSettings.enableLogRotation(m_preferenceStore.getBoolean("console.ui.persistence.log.rotation")); //$NON-NLS-1$
			m_persistenceSettings.enableLimitMaximumLogSize(m_preferenceStore.getBoolean("console.ui.persistence.log.limit")); //$NON-NLS-1$
			m_persistenceSettings.setPersistenceDirectory(new File(m_preferenceStore.getString("console.ui.persistence.directory"))); //$NON-NLS-1$
			m_persistenceSettings.notifyObservers();
		}
	}
}
