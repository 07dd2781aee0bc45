package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.internal.PreferencesKeys;
import com.lansatra.mc.rjmx.persistence.internal.PersistentDataAggregator;
import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;

import java.io.File;

public final class AttributeStorageToolkit {
	public static final String XML_ELEMENT_PERSISTENCE_PATH = "persistence_path"; //$NON-NLS-1$

	private AttributeStorageToolkit() {
	}

	/**
	 * The system property overrides the default path. Existing directories are left as they are.
	 */
	public static void createPersistenceDirectory() {
		String persistencePath = System.getProperty(
				"com.lansatra.console.preferences.persistence_path",
				PreferencesKeys.DEFAULT_PERSISTENCE_PATH);
		File persistencePathFile = new File(persistencePath);
		if (!persistencePathFile.isDirectory()) {
			persistencePathFile.mkdirs();
		}
	}

	static {
		// Runs once when the class is loaded, so the directory exists before any persisting
		// storage is created.
		createPersistenceDirectory();
	}

	/**
	 * Worker method. Creates an attribute storage for each attribute and sets
	 * it in the attribute storage service of the connection handle. If the
	 * attribute should be persisted the attribute will get a buffered
	 * persisting attribute storage, otherwise a buffering-only one.
	 *
	 */
	public static void updateStoragesForAttributes(
			IConnectionHandle connectionHandle,
			ILegacyMetaDataAttributeInfo[] infos) {
		// The cast requires the connection's storage service to be a
		// DefaultAttributeStorageService.
		DefaultAttributeStorageService attributeStorageService = (DefaultAttributeStorageService) connectionHandle
				.getService(IAttributeStorageService.class);
		// Fetched once for the whole batch. The first call creates the aggregator.
		PersistentDataAggregator persistentDataAggregator = attributeStorageService
				.getPersistentDataAggregator();
		for (int i = 0; i < infos.length; i++) {
			IAttributeStorage attributeStorage;
			if (persistentDataAggregator.isPersistenceEnabledFor(infos[i])) {
				attributeStorage = new BufferedPersistingAttributeStorage(
						connectionHandle);
			} else {
				attributeStorage = new BufferingAttributeStorage();
			}
			// Replacing a storage closes the previous one for this attribute and unregisters it.
			attributeStorageService.setAttributeStorage(infos[i]
					.getAttributeDescriptor(), attributeStorage);
		}
	}
}
