package com.lansatra.mc.console.ui;

import com.lansatra.mc.rjmx.persistence.internal.PersistenceSettings;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to read and write console persistence settings.
 */
public class PersistenceSettingsManager implements Observer {

	private final IPreferenceStore m_preferenceStore;
	private final PersistenceSettings m_persistenceSettings;

	/**
	 * @param preferenceStore
	 *            the preference store to read settings to/from.
	 * @param persistenceSettings
	 *            the persistence settings object to store
	 */
	public PersistenceSettingsManager(IPreferenceStore preferenceStore, PersistenceSettings persistenceSettings) {
		m_preferenceStore = preferenceStore;
		m_persistenceSettings = persistenceSettings;
		// Registers this manager so that changes notified by the settings are copied into the
		// store.
		getSettings().addObserver(this);
	}

	/**
	 * @return the preference store that is used to store the settings.
	 */
	public IPreferenceStore getStore() {
		return m_preferenceStore;
	}

	/**
	 * @return the settings that is managed.
	 */
	public PersistenceSettings getSettings() {
		return m_persistenceSettings;
	}

	/**
	 * {@inheritDoc}
	 */
	public void update(Observable o, Object arg) {
		// The arguments are ignored and all settings are copied each time.
		loadPersistenceSettings();
	}

	/**
	 * Configures store with default settings.
	 */
	public void initPersistenceSettings() {
		// Defaults apply only to keys without an explicit value in the store.
		getStore().setDefault("console.ui.persistence.directory", PersistenceSettings.getDefaultDirectory().getPath());
		getStore().setDefault("console.ui.persistence.log.rotation.limit", 100000L);
		getStore().setDefault("console.ui.persistence.log.limit.max.size", 100000000L);
		getStore().setDefault("console.ui.persistence.log.limit", false);
		getStore().setDefault("console.ui.persistence.log.rotation", false);
	}

	/**
	 * Copies the current settings into the store.
	 */
	public void loadPersistenceSettings() {
		getStore().setValue("console.ui.persistence.directory", getSettings().getPersistenceDirectory().getPath());
		getStore().setValue("console.ui.persistence.log.rotation.limit", getSettings().getMaxFileSize());
		getStore().setValue("console.ui.persistence.log.limit.max.size", getSettings().getMaxTotalLogSize());
		getStore().setValue("console.ui.persistence.log.limit", getSettings().isMaximumLogSizeEnabled());
		getStore().setValue("console.ui.persistence.log.rotation", getSettings().isLogRotationEnabled());
	}

	/**
	 * Applies the values in the store to the settings and notifies their observers.
	 */
	public void savePersistenceSettings() {
		// Locks the settings so the five setters and the notification run as one unit for other
		// code that locks the same object.
		synchronized (getSettings()) {
			getSettings().setMaxFileSize(getStore().getLong("console.ui.persistence.log.rotation.limit"));
			getSettings().setMaxTotalLogSize(getStore().getLong("console.ui.persistence.log.limit.max.size"));
			getSettings().enableLogRotation(getStore().getBoolean("console.ui.persistence.log.rotation"));
			getSettings().enableLimitMaximumLogSize(getStore().getBoolean("console.ui.persistence.log.limit"));
			getSettings().setPersistenceDirectory(new File(getStore().getString("console.ui.persistence.directory")));
			// If the setters marked the settings as changed, this calls update() here, which
			// writes the same values back into the store.
			getSettings().notifyObservers();
		}
	}
}
