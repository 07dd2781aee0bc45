package com.lansatra.mc.rjmx.core.connections.internal;

/**
 * Something using the connection of a connection node (an editor, a job).
 */
public interface IConnectionHandler {
	boolean isConnected();

	/**
	 * Stops using the connection.
	 * 
	 * @param hardDisconnect
	 *            true if the connection is closed under the handler
	 */
	void shutDown(boolean hardDisconnect);
}
