package com.lansatra.mc.rjmx;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A simple repository for descriptors, keyed on their GUID.
 */
public final class DescriptorRepository {

	/**
	 * Keyed by GUID; adding a descriptor whose GUID is already present replaces the stored one.
	 */
	private Map connectionDescriptors = new HashMap();

	public DescriptorRepository() {
		super();
	}

	/**
	 * Get all descriptors saved to this repository
	 *  
	 * @return collection of the descriptors.
	 */
	public synchronized Collection getConnectionDescriptors() {
		// A live read-only view, not a copy; it reflects later adds and removes.
		return Collections.unmodifiableCollection(connectionDescriptors.values());
	}

	/**
	 * Get a descriptor by its guid
	 * 
	 * @param uid
	 * @return descriptor specified by GUID, or null if none found.
	 */
	public synchronized IConnectionDescriptor getConnectionDescriptorByGUID(String uid) {
		if (uid == null) {
			return null;
		}
		return (IConnectionDescriptor) connectionDescriptors.get(uid);
	}

	/**
	 * Check if a certain descriptor is part of the descriptor repository.
	 * Local descriptors are only matched when the given descriptor is local.
	 * 
	 * @param descriptor
	 * @return true if the descriptor is included in the repository
	 */
	public synchronized boolean contains(IConnectionDescriptor descriptor) {
		// Stored local descriptors are skipped unless the query itself is local. Matching uses
		// equals, not the GUID.
		boolean descriptorIsLocal = ConnectionDescriptorToolkit.isLocal(descriptor);

		Iterator iter = getConnectionDescriptors().iterator();
		while (iter.hasNext()) {
			IConnectionDescriptor cd = (IConnectionDescriptor) iter.next();

			if (descriptorIsLocal || !ConnectionDescriptorToolkit.isLocal(cd)) {
				if (descriptor.equals(cd)) {
					return true;
				}
			}
		}

		return false;
	}

	/** 
	 * Remove a descriptor from the repository
	 * @param connectionDescriptor the descriptor to remove
	 * @return true if successful
	 */
	public synchronized boolean remove(IConnectionDescriptor connectionDescriptor) {
		// Removes by GUID, so any descriptor with the same GUID removes the stored one.
		if (connectionDescriptors.remove(connectionDescriptor.getGUID()) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Save a descriptor to the repository
	 * 
	 * @param descriptor
	 */
	public synchronized void add(IConnectionDescriptor descriptor) {
		// A null descriptor is ignored.
		if (descriptor != null) {
			connectionDescriptors.put(descriptor.getGUID(), descriptor);
		}
	}

	/**
	 * Find the first descriptor in the repository that matches
	 * the provided name.
	 * 
	 * @param connectionName
	 *            the name to match.
	 * @return connection descriptor matching the provided name, or null
	 *         if no match was found.
	 */
	public synchronized IConnectionDescriptor findDescriptorByConnectionName(String connectionName) {
		Iterator iter = getConnectionDescriptors().iterator();
		while (iter.hasNext()) {
			IConnectionDescriptor descriptor = (IConnectionDescriptor) iter.next();

			// A stored descriptor with a null name throws here. A null connectionName matches
			// nothing.
			if (descriptor.getName().equals(connectionName)) {
				return descriptor;
			}
		}
		return null;
	}

	/**
	 * Clear the passwords of all descriptors in the repository, keeping the user names.
	 */
	public synchronized void clearPasswords() {
		// Iterates an array snapshot rather than the live view.
		IConnectionDescriptor[] descriptors = (IConnectionDescriptor[]) getConnectionDescriptors().toArray(new IConnectionDescriptor[0]);
		for (int i = 0; i < descriptors.length; i++) {
			clearPasswords(descriptors[i]);
		}
	}

	/**
	 * Replaces the credentials array and the JNDI keys, with the user kept and the password null.
	 * The stored encrypted password and its scheme are dropped too.
	 */
	private void clearPasswords(IConnectionDescriptor connectionDescriptor) {

		// keep the user name, drop the password.
		connectionDescriptor.getEnvironment().putAll(ConnectionDescriptorToolkit.createCredentialsEnv(ConnectionDescriptorToolkit.getUser(connectionDescriptor), null));

		// remove any stored encrypted password
		connectionDescriptor.getExtendedProperties().remove("com.lansatra.connectioninfo.password.encrypted"); //$NON-NLS-1$

		// remove the flag trail
		connectionDescriptor.getExtendedProperties().remove("com.lansatra.connectioninfo.password.encryption.scheme"); //$NON-NLS-1$
	}
}
