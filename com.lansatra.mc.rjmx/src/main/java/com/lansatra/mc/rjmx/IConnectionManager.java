package com.lansatra.mc.rjmx;

/**
 * <p/>
 * Represents a connection manager that manages connection handles.
 *<p/>
 * Disconnected handles are DEAD, ditch them.
 *<p/>
 * Active handles represent a single connection to the remote application.
 * You may use the methods of that handle to manage just that handle.
 *
 * @see IConnectionHandle
 * @see IConnectionDescriptor
 *
 */
public interface IConnectionManager {

	/** 
	 * Connect with the descriptor provided. Connections may be reused
	 * depending on the implementation.
	 *  @param descriptor
	 * @return a connected connection handle.
	 * @throws ConnectionException
	 */
	public IConnectionHandle connect(IConnectionDescriptor descriptor) throws ConnectionException;
	
	/**
	 * Disconnect a connection handle.
	 * @param handle the handle to disconnect
	 * @return the handle disconnected or null if nothing was disconnected.
	 * @see #getConnections()
	 */
	public IConnectionHandle disconnect(IConnectionHandle handle) throws ConnectionException;
	
	/**
	 * Get all open connections.
	 * @return an array with open connections, or an empty array if there are no connections
	 */
	public IConnectionHandle[] getConnections();

	/**
	 * Get all open connections with the same connection descriptor.
	 * @return an array with open connections, or an empty array if there are no connections
	 */
	public IConnectionHandle[] getConnections(IConnectionDescriptor descr);
	
	/**
	 * Add a connection state listener. The same listener can listen to one connection or all
	 * connections depending on the connection handle filter. If a filter is not used, all handle changes
	 * will be forwarded to the listener.
	 * @param listener
	 * @param handleFilter filter used to filter the handle objects
	 */
	public void addConnectionHandleStateListener(IConnectionHandleStateListener listener, IConnectionHandleFilter handleFilter);
	
	/**
	 * Remove a connection state listener.
	 * @param listener the listener used to capture the connection events.
	 */
	public void removeConnectionHandleStateListener(IConnectionHandleStateListener listener);

}
