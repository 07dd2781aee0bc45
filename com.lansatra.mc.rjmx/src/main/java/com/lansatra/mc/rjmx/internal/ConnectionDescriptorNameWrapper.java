package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.rjmx.IConnectionDescriptor;

import java.io.IOException;
import java.util.Map;

import javax.management.remote.JMXServiceURL;

/**
 * Wraps a connection descriptor and overrides its name.
 */
public class ConnectionDescriptorNameWrapper implements
		IConnectionDescriptor {

	private IConnectionDescriptor delegate;
	private String name;
	
	/**
	 * @param descriptor the descriptor to delegate to
	 * @param name the name to report
	 */
	public ConnectionDescriptorNameWrapper(IConnectionDescriptor descriptor, String name) {
		delegate = descriptor;
		this.name = name;	
	}
	
	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.IConnectionDescriptor#createJMXServiceURL()
	 */
	public JMXServiceURL createJMXServiceURL() throws IOException {
		return delegate.createJMXServiceURL();
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.IConnectionDescriptor#getEnvironment()
	 */
	public Map getEnvironment() {
		return delegate.getEnvironment();
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.IConnectionDescriptor#getExtendedProperties()
	 */
	public Map getExtendedProperties() {
		return delegate.getExtendedProperties();
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.IConnectionDescriptor#getGUID()
	 */
	public String getGUID() {
		return delegate.getGUID();
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.rjmx.IConnectionDescriptor#getName()
	 */
	public String getName() {
		// Only the name is overridden; every other member, including equality, hash code and
		// toString, comes from the wrapped descriptor.
		return name;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// The overriding name plays no part in equality or the hash code, so a wrapper hashes
		// exactly like the descriptor it wraps.
		if (obj instanceof ConnectionDescriptorNameWrapper) {
			obj = ((ConnectionDescriptorNameWrapper) obj).delegate;
		}
		return delegate.equals(obj);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return delegate.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return delegate.toString();
	}

    
}
