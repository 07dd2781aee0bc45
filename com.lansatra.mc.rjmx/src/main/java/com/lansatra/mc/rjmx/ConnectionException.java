package com.lansatra.mc.rjmx;

import java.io.IOException;

/**
 * Checked exception for handling IO errors interacting with the JMX Connection manager. The reasons for this is the following:
 * <ul>
 * <li>A descriptor is faulty, contains a wacko host name, port or password.</li>
 * <li>A handle is dead.</li>
 * </ul> 
 * @see IConnectionDescriptor
 */
public class ConnectionException extends IOException {
	/**
	 * Keep track of versions to maintain compatibility.
	 */
	private static final long serialVersionUID = -2482462794031681522L;
	
	private final IConnectionDescriptor m_descriptor;
	private final IConnectionHandle m_handle;
	
	/**
	 * Neither message nor cause is set. Descriptor and handle may be null; connect passes a null
	 * handle.
	 */
	public ConnectionException(IConnectionDescriptor descriptor, IConnectionHandle handle) {
		m_descriptor = descriptor;
		m_handle = handle;
	}

	public ConnectionException(IConnectionDescriptor descriptor, IConnectionHandle handle, Exception cause) {
		this(null, descriptor, handle, cause);
	}
	
	/**
	 * initCause runs even for a null cause. After that, any further initCause on this exception
	 * throws IllegalStateException.
	 */
	public ConnectionException(String message, IConnectionDescriptor descriptor, IConnectionHandle handle, Exception cause) {
		super(message);
		initCause(cause);
		m_descriptor = descriptor;
		m_handle = handle;
	}
	
	public IConnectionDescriptor getDescriptor() {
		return m_descriptor;
	}

	public IConnectionHandle gethandle() {
		return m_handle;
	}
	
}
