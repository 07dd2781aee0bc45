/*
 * A write-only storage. Each incoming event is handed to the aggregator taken from the
 * connection's storage service, and no read method returns stored data. Aggregator IO failures are
 * logged instead of thrown. The open flag is only a marker and does not stop writes.
 */
package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.persistence.internal.AggregatorClosedException;
import com.lansatra.mc.rjmx.persistence.internal.PersistentDataAggregator;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.internal.Range;

import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Attribute storage that only writes values to the persistent data aggregator
 * and returns nothing when read.
 */
public class PersistingAttributeStorage implements IAttributeStorage {
	private static final Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$
	private PersistentDataAggregator persistenceAggregator;
	private boolean m_isOpen;

	public PersistingAttributeStorage(IConnectionHandle handle) {
		// The handle's storage service must be a DefaultAttributeStorageService or the cast fails.
		// The aggregator is fetched once and kept even if the service later closes and replaces
		// it.
		persistenceAggregator = ((DefaultAttributeStorageService) handle
				.getService(IAttributeStorageService.class))
				.getPersistentDataAggregator();
		m_isOpen = true;
	}

	public synchronized void valueChanged(AttributeValueEvent event) {
		try {
			persistenceAggregator.addAttributeEvent(event);
		} catch (AggregatorClosedException e) {
			// A closed aggregator is logged at FINE, and other IO failures are logged at WARNING.
			LOGGER.log(
					Level.FINE,
					"Could not add attribute event to the persistance storage since it was closed.", e); //$NON-NLS-1$
		} catch (IOException e) {
			LOGGER
					.log(
							Level.WARNING,
							"Could not add attribute event to the persistance storage.", e); //$NON-NLS-1$
		}
	}

	public synchronized void close() {
		m_isOpen = false;
	}

	public synchronized List getAttributeValueEvents(long startTime,
			long endTime, Range range) {
		// Reads give null here, while the four-argument variant leaves dest unchanged.
		return null;
	}

	public synchronized long getFirstTimestamp() throws NoSuchElementException {
		// Returns -1 instead of throwing NoSuchElementException, since there is no buffer to
		// inspect.
		return -1;
	}

	public synchronized long getLastTimestamp() throws NoSuchElementException {
		return -1;
	}

	public synchronized boolean isEmpty() {
		// Always reports non-empty, though nothing can be read back.
		return false;
	}

	public synchronized boolean isOpen() {
		return m_isOpen;
	}

	public synchronized void clear() throws IOException {
		// Clears the aggregator that the storage service hands to persisting storages of this
		// connection, not only this attribute's data.
		persistenceAggregator.clear();
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorage#getAttributeValueEvents(long, long, com.lansatra.mc.rjmx.subscription.internal.Range, java.util.List)
	 */
	public synchronized void getAttributeValueEvents(long startTime,
			long endTime, Range range, List dest) {
	}
}
