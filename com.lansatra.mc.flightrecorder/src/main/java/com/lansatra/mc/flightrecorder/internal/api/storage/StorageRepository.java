/*
 * Looks up Compressed64Storage instances by array index, and only this package can construct it.
 */
package com.lansatra.mc.flightrecorder.internal.api.storage;

public class StorageRepository {
	private final Compressed64Storage[] m_storages = new Compressed64Storage[0];

	StorageRepository() {
	}

	public final Compressed64Storage getStorage(int index) {
		return m_storages[index];
	}
}
