/*
 * Keeps one storage per attribute descriptor for a connection and registers each with the
 * subscription service as a value listener, so registering a storage is what makes it receive
 * values. Replacing or removing a storage unregisters and closes the old one. The service also
 * owns a lazily created persistent data aggregator that persisting storages of the connection
 * fetch from it, and dispose closes that aggregator.
 */
package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.internal.IDisposableService;
import com.lansatra.mc.rjmx.persistence.internal.PersistentDataAggregator;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultAttributeStorageService implements
		IAttributeStorageService, IDisposableService {
	private static final Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$

	private IConnectionHandle handle;
	private ISubscriptionService attributeSubscriptionService;
	private PersistentDataAggregator aggregator;

	/**
	 * Maps AttributeDescriptor to its IAttributeStorage and is touched only by synchronized
	 * methods.
	 */
	private Map activeStorages = new HashMap();

	public DefaultAttributeStorageService(IConnectionHandle handle) {
		this.handle = handle;
		// The subscription service is looked up once here, so it must be registered on the handle
		// before this service is built.
		attributeSubscriptionService = (ISubscriptionService) handle
				.getService(ISubscriptionService.class);
	}

	public synchronized PersistentDataAggregator getPersistentDataAggregator() {
		// Created on first use and then reused. After closePersistentDataAggregator, the next call
		// creates a new one, but storages that fetched the earlier one keep it.
		if (aggregator == null) {
			aggregator = new PersistentDataAggregator(handle);
		}
		return aggregator;
	}

	public synchronized void closePersistentDataAggregator() {
		if (aggregator != null) {
			try {
				aggregator.close();
			} catch (IOException ioe) {
				LOGGER.log(Level.WARNING,
						"Could not close the persistence logs.", ioe); //$NON-NLS-1$
			}
			// Cleared even when close fails, so the next getter call starts a fresh aggregator.
			aggregator = null;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorageService#setAttributeStorage(com.lansatra.mc.rjmx.subscription.AttributeDescriptor,
	 *      com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorage)
	 */
	public synchronized IAttributeStorage setAttributeStorage(
			AttributeDescriptor attributeDescriptor,
			IAttributeStorage attributeStorage) {
		if (attributeStorage == null) {
			// Null means removal: the old storage is unregistered, closed and returned.
			return removeAttributeStorage(attributeDescriptor);
		}
		// The old storage is unsubscribed and closed before the new one is stored and subscribed,
		// so it stops receiving values before the new one starts.
		IAttributeStorage previousAttributeStorage = removeAttributeStorage(attributeDescriptor);
		activeStorages.put(attributeDescriptor, attributeStorage);
		attributeSubscriptionService.addAttributeValueListener(
				attributeDescriptor, attributeStorage);
		// The returned storage has already been closed.
		return previousAttributeStorage;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorageService#getAttributeStorage(com.lansatra.mc.rjmx.subscription.AttributeDescriptor)
	 */
	public synchronized IAttributeStorage getAttributeStorage(
			AttributeDescriptor attributeDescriptor) {
		return (IAttributeStorage) activeStorages.get(attributeDescriptor);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorageService#removeAttributeStorage(com.lansatra.mc.rjmx.subscription.AttributeDescriptor)
	 */
	public synchronized IAttributeStorage removeAttributeStorage(
			AttributeDescriptor attributeDescriptor) {
		IAttributeStorage currentAttributeStorage = (IAttributeStorage) activeStorages
				.remove(attributeDescriptor);
		if (currentAttributeStorage != null) {
			// The listener is removed before close, so the subscription service stops delivering
			// to this storage.
			attributeSubscriptionService
					.removeAttributeValueListener(currentAttributeStorage);
			currentAttributeStorage.close();
		}
		return currentAttributeStorage;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lansatra.mc.rjmx.internal.IDisposableService#dispose()
	 */
	public void dispose() {
		// Only the aggregator is closed; storages in activeStorages stay registered and open.
		closePersistentDataAggregator();
	}

}
