/*
 * Signals a connection failure caused by security, passing the connection descriptor and handle to
 * ConnectionException. The second constructor also keeps a message and a cause.
 */
package com.lansatra.mc.rjmx.security;

import com.lansatra.mc.rjmx.ConnectionException;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;

public final class ConnectionSecurityException extends ConnectionException {
	
	/**
	 * Fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 4264032423025177925L;
	
	public ConnectionSecurityException(IConnectionDescriptor connectionDescriptor, IConnectionHandle connectionHandle) {
		super(connectionDescriptor, connectionHandle);
	}
	
	public ConnectionSecurityException(String message, IConnectionDescriptor connectionDescriptor, IConnectionHandle connectionHandle,
			Exception e) {
		super(message, connectionDescriptor, connectionHandle, e);
	}

}
