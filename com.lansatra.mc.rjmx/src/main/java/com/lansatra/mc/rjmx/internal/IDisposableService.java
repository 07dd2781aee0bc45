package com.lansatra.mc.rjmx.internal;

/**
 * A connection service that holds resources. RJMXConnectorModel disposes it when the service is
 * unregistered or the connection is closed.
 */
public interface IDisposableService {
	void dispose();
}
