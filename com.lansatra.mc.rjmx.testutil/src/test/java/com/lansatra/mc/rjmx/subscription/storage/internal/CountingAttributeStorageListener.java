package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.subscription.MRIValueEvent;

/**
 * Keeps a count on how many times the storage updated event is triggered. 
 */
public class CountingAttributeStorageListener implements IAttributeStorageListener {
	/**
	 * Incremented once per storageUpdated call, whatever the event type or event.
	 */
	private int m_count;

	public void storageUpdated(AttributeStorageEventType type, MRIValueEvent event) {
		m_count++;
	}

	public int getCount() {
		return m_count;
	}
}
