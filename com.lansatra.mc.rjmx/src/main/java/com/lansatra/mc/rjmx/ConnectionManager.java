package com.lansatra.mc.rjmx;

import com.lansatra.mc.rjmx.internal.RJMXConnection;
import com.lansatra.mc.rjmx.internal.RJMXConnectorModel;
import com.lansatra.mc.rjmx.internal.StateChangeEvent;
import com.lansatra.mc.rjmx.internal.StateChangeListener;
import com.lansatra.mc.rjmx.security.ConnectionSecurityException;
import com.lansatra.mc.rjmx.security.IPasswordProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps one tracker per connected descriptor. All handles for that descriptor share one
 * RJMXConnection, and the tracker is dropped when its last handle goes.
 */
public final class ConnectionManager implements IConnectionManager {

	/**
	 * Wrapped as synchronized, and also locked explicitly around iteration in
	 * fireConnectionHandleStateChange.
	 */
	private final Map connectionStateListeners = Collections.synchronizedMap(new HashMap());
	private static final IConnectionHandle[] EMPTY_CONNECTION_HANDLE_ARRAY = new IConnectionHandle[0];

	private IPasswordProvider passwordProvider;
	/**
	 * Keyed by descriptor, so descriptor equals/hashCode decide whether a connect reuses an
	 * existing connection.
	 */
	private Map activeHandlesTrackers = new HashMap();

	/**
	 * Used for book-keeping on descriptors/connection handles.
	 * On the caller side we only manipulate the handles.
	 */
	private static class ActiveHandlesTracker {
		
		final IConnectionDescriptor descriptor;
		final RJMXConnection connection;
		final List connectionHandles = new ArrayList();
		
		public ActiveHandlesTracker(IConnectionDescriptor descriptor, RJMXConnection connection) {
			this.descriptor = descriptor;
			this.connection = connection;
		}
		
		@Override
		public boolean equals(Object o) {
			ActiveHandlesTracker that = (ActiveHandlesTracker)o;
			return this.descriptor.equals(that.descriptor);
		}

		@Override
		public int hashCode() {
			return this.descriptor.hashCode();
		}
	}
	
	/**
	 * IOExceptions are wrapped with the descriptor; the handle is null because none was returned.
	 */
	public synchronized IConnectionHandle connect(IConnectionDescriptor descriptor) throws ConnectionException {
		try {
			return innerConnect(descriptor);
		} catch (IOException e) {
			throw new ConnectionException(e.getMessage(), descriptor, null, e);
		}
	}
	
	public synchronized IConnectionHandle innerConnect(IConnectionDescriptor descriptor) throws IOException {
		try {
			// Credentials must be in the environment before a new connection is created from the
			// descriptor.
			resolvePassword(descriptor);
		} catch (com.lansatra.mc.common.security.SecurityException e) {
			throw new ConnectionSecurityException("Could not resolve password!", descriptor, null, e); //$NON-NLS-1$
		}
		
		ActiveHandlesTracker tracker = (ActiveHandlesTracker) activeHandlesTrackers.get(descriptor);
		RJMXConnection connection = null;
		
		// reuse the tracked connection for this descriptor, or create a new one if none is tracked.
		if(tracker == null) {
			connection = createConnection(descriptor);
		}
		else {
			connection = tracker.connection;
		}
		
		// PreConnect fires before the tracker is registered and before the handle connects.
		final RJMXConnectorModel handle = createHandle(connection);
		
		fireConnectionHandleStateChange(handle, ConnectionHandleEvent.State.PreConnect);
		
		if(tracker == null) {
			tracker = new ActiveHandlesTracker(descriptor, connection);
			activeHandlesTrackers.put(descriptor, tracker);
		}
		
		try {
			handle.connect();
		} catch (IOException e) {
			if(tracker.connectionHandles.isEmpty()) {
				activeHandlesTrackers.remove(descriptor);
			}
			throw e;
		}
		// The handle is tracked only after connect() returns, so a failed connect leaves it out of
		// getConnections.
		tracker.connectionHandles.add(handle);
		
		handle.addStateChangeListener(new StateChangeListener() {
			public void stateChanged(StateChangeEvent event) {
				
				// This identity check matches only when the new state is the interned
				// "disconnected" literal.
				if(event.getNewState() == "disconnected") { //$NON-NLS-1$
					// Removing itself after the first "disconnected" event means PostDisconnect
					// fires once per handle from this listener.
					removeConnectionHandle(handle);
					handle.removeStateChangeListener(this);
					fireConnectionHandleStateChange(handle, ConnectionHandleEvent.State.PostDisconnect);
				}
			}
		});
		
		fireConnectionHandleStateChange(handle, ConnectionHandleEvent.State.PostConnect);
		
		return handle;
	}

	/**
	 * Rewrites all credential keys with the current user and resolved password. A descriptor
	 * without credentials gets an array of two nulls.
	 */
	private void resolvePassword(IConnectionDescriptor descriptor) throws com.lansatra.mc.common.security.SecurityException {
		descriptor.getEnvironment().putAll(ConnectionDescriptorToolkit.createCredentialsEnv(ConnectionDescriptorToolkit.getUser(descriptor), ConnectionDescriptorToolkit.getPassword(descriptor, this)));
	}
	
	/**
	 * Disconnects a given connection handle
	 * 
	 * @param handle
	 *            connection handle to disconnect
	 * @return the handle or null if it had already been disconnected or if it
	 *         had never been connected to this manager.
	 * @throws ConnectionException 
	 */
	public synchronized IConnectionHandle disconnect(IConnectionHandle handle) throws ConnectionException {
		// The handle is removed before PreDisconnect, so listeners no longer see it in
		// getConnections. Unknown handles fire nothing and return null.
		IConnectionHandle removedHandle = removeConnectionHandle(handle);
		
		if(removedHandle != null) {
			fireConnectionHandleStateChange(removedHandle, ConnectionHandleEvent.State.PreDisconnect);
			// Only RJMXConnectorModel handles are closed; any other handle is just dropped from
			// the book-keeping.
			if(removedHandle instanceof RJMXConnectorModel) {
				RJMXConnectorModel connector = (RJMXConnectorModel) removedHandle;
				connector.disconnect();
			}
		}
		return removedHandle;
	}
	
	/**
	 * Get all open connections.
	 * @return an array with open connections, or an empty array if there are no connections
	 */
	public synchronized IConnectionHandle[] getConnections() {
		ArrayList connections = new ArrayList();
		Iterator iter = activeHandlesTrackers.values().iterator();
		while(iter.hasNext()) {
			ActiveHandlesTracker tracker = (ActiveHandlesTracker) iter.next();
			connections.addAll(tracker.connectionHandles);
		}
		
		return (IConnectionHandle[]) connections.toArray(new IConnectionHandle[connections.size()]);
	}
	
	/**
	 * Add a connection state listener. The same listener can listen to one connection or all
	 * connections depending on the connection handle filter. If a filter is not used, all handle changes
	 * will be forwarded to the listener.
	 * The events are fired from the same thread that caused the event.
	 * @param listener
	 * @param handleFilter filter used to filter the handle objects
	 */
	public synchronized void addConnectionHandleStateListener(IConnectionHandleStateListener listener, IConnectionHandleFilter handleFilter) {
		// One entry per listener; adding it again replaces its filter.
		synchronized(connectionStateListeners) {
			connectionStateListeners.put(listener, handleFilter);
		}
	}
	
	/**
	 * Remove a connection state listener.
	 * @param listener the listener used to capture the connection events.
	 */
	public synchronized void removeConnectionHandleStateListener(IConnectionHandleStateListener listener) {
		synchronized(connectionStateListeners) {
			connectionStateListeners.remove(listener);
		}
	}
	
	public synchronized IConnectionHandle[] getConnections(IConnectionDescriptor descriptor) {
		ActiveHandlesTracker tracker = (ActiveHandlesTracker) activeHandlesTrackers.get(descriptor);
		if(tracker != null) {
			return (IConnectionHandle[]) tracker.connectionHandles.toArray(new IConnectionHandle[tracker.connectionHandles.size()]);
		}
		else {
			return EMPTY_CONNECTION_HANDLE_ARRAY;
		}
	}
	
	/**
	 * Notify every listener whose filter accepts the handle about a state change.
	 * @param handle
	 * @param state
	 */
	private void fireConnectionHandleStateChange(IConnectionHandle handle, ConnectionHandleEvent.State state) {
		synchronized(connectionStateListeners) {
			// Iterates a copy, so a listener can add or remove listeners from its callback on the
			// same thread without a ConcurrentModificationException.
			Iterator iter = new LinkedList(connectionStateListeners.keySet()).iterator();
			while(iter.hasNext()) {
				IConnectionHandleStateListener listener = (IConnectionHandleStateListener) iter.next();
				
				IConnectionHandleFilter filter = (IConnectionHandleFilter) connectionStateListeners.get(listener);
				// A null filter passes every handle.
				if(filter == null || filter.accept(handle)) {
					listener.onConnectionHandleStateChange(new ConnectionHandleEvent(handle, state));
				}
			}
		}
	}
	
	/**
	 * Removes the disconnected connection handle from the repository.
	 * @param handle
	 * @return the handle removed or null if nothing could be removed
	 */
	private IConnectionHandle removeConnectionHandle(IConnectionHandle handle) {
		// Handles are matched by identity. An emptied tracker is removed, so the next connect for
		// that descriptor creates a new connection.
		ActiveHandlesTracker tracker = (ActiveHandlesTracker) activeHandlesTrackers.get(handle.getDescriptor());
		if(tracker == null) {
			return null;
		}
		Iterator iter = tracker.connectionHandles.iterator();
		while(iter.hasNext()) {
			IConnectionHandle trackedHandle = (IConnectionHandle) iter.next();
			if(trackedHandle == handle) {
				iter.remove();
				
				if(tracker.connectionHandles.size() == 0) {
					activeHandlesTrackers.remove(tracker.descriptor);
				}
				return trackedHandle;
			}
		}
		return null;
	}
	
	/**
	 * Sets the password provider. The provider will only be used if the password
	 * is not embedded in the connection descriptor. Pass null here to remove
	 * the current provider.
	 * @param provider custom written password provider
	 */
	public synchronized void setPasswordProvider(IPasswordProvider provider) {
		this.passwordProvider = provider;
	}
	
	/**
	 * Gets the password provider used when a descriptor carries no password.
	 * 
	 * @return The password provider currently in use or null.
	 */
	public synchronized IPasswordProvider getPasswordProvider() {
		return this.passwordProvider;
	}

	/**
	 * Override this method to provide your special connection
	 * 
	 * @param descriptor the connection descriptor to use
	 * @return a custom created connection
	 * @throws IOException
	 */
	RJMXConnection createConnection(IConnectionDescriptor descriptor) throws IOException {
		// Package-private hook, called only when no tracker exists for the descriptor.
		return new RJMXConnection(descriptor);
	}
	
	/**
	 * Override this method to provide your special connection handle.
	 * @param connection the JMX connection logic
	 * @return a custom created connection handle
	 * @throws IOException
	 */
	RJMXConnectorModel createHandle(RJMXConnection connection) throws IOException {
		return new RJMXConnectorModel(connection);
	}
}
