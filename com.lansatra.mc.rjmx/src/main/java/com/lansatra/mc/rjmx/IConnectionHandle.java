package com.lansatra.mc.rjmx;

/**
 * <p/>
 * This interface represents a connection handle object.
 *<p/>
 *  Use this object to manage a SINGLE JMX source.
 *<p/>
 * Use the connection manager to connect and disconnect.
 *<p/>
 *
 * @see IConnectionDescriptor
 * @see IConnectionManager
 *
 */
public interface IConnectionHandle {

	/**
	 * Gets the connection descriptor.
	 * @return the ConnectionDescriptor
	 */
	public IConnectionDescriptor getDescriptor();

	/**
	 * Get a service registered on this object identified by the key
	 * provided.
	 * @param key The key
	 * @return a registered service or null
	 */
	public Object getService(Class key);

	/**
	 * Register a service linked to a key.
	 * @param key The key
	 * @param service The service to register
	 * @return true if the registration went well, false otherwise.
	 */
	public boolean registerService(Class key, Object service) throws IllegalArgumentException;

	/**
	 * Unregister and return a service registered on this object with the
	 * key provided.
	 * @param key The key
	 * @return a registered service or null.
	 */
	public Object unregisterService(Class key);

	/**
	 * Check if a service has been registered under the key provided
	 * @param key The key
	 * @return true if it's defined, otherwise false
	 */
	public boolean hasService(Class key);

	/**
	 * Return true if the handle has been connected.
	 * @return true if the handle is connected false otherwise
	 */
	public boolean isConnected();

	/**
	 * Get a service registered on this object, typed by the key.
	 * @param key The key
	 * @return a registered service or null
	 */
	public <T> T getServiceOrNull(Class<T> key);

	/**
	 * Get a service registered on this object, or a dummy implementing the key interface whose
	 * methods do nothing and return null, 0 or false if no such service is registered.
	 * @param key The key, an interface
	 * @return a registered service or a dummy
	 */
	public <T> T getServiceOrDummy(Class<T> key);

	/**
	 * @return the server (JVM) this handle is connected to
	 */
	public IServerDescriptor getServerDescriptor();

	/**
	 * Disconnects the handle. A closed handle is dead.
	 */
	public void close();
}
