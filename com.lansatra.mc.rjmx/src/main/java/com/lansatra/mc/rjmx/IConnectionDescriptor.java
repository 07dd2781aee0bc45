package com.lansatra.mc.rjmx;

import java.io.IOException;
import java.util.Map;

import javax.management.remote.JMXServiceURL;

/**
 * Interface describing information used to create a JMX Connection.
 */
public interface IConnectionDescriptor {

	/**
	 * Return name associated with this connection object.
	 * @return the name
	 */
	public String getName();

	/**
	 * Get the globally unique ID associated with this descriptor.
	 * @return GUID
	 */
	public String getGUID();

	/**
	 * Get the JMX Service URL needed to connect to a JVM instance with JMX support
	 * enabled.
	 * 
	 * @return a JMXServiceURL object
	 * @throws IOException if the connection descriptor contains invalid data
	 */
	public JMXServiceURL createJMXServiceURL() throws IOException;

	/**
	 * Get a Map object including environment variables which might or not might not
	 * be used by the Connection object subsequently created by this object. Read about
	 * JMXConnectorFactory for more information.
	 * <br>
	 * <br>
	 * <b>jmx.remote.credentials</b> : a String array holding the user name and the password.
	 * <br>
	 * <br>
	 * @return a Map object containing objects keyed on the values defined by the JMXConnectorFactory.
	 * @see javax.management.remote.JMXConnectorFactory
	 */
	public Map getEnvironment();
	
	/** 
	 * Extended properties are something you can attach to this descriptor if you want
	 * to store information which wouldn't fit in the 
	 * getEnvironment map provided for the purpose of connecting:
	 * <br>
	 * <b>com.lansatra.connectioninfo.password.export</b> - an optional Boolean value specifying if the password is
	 * to be exported or not.
	 * <br>
	 * <b>com.lansatra.connectioninfo.password.encrypted</b> - key for a password stored in an encrypted form.
	 * <br>
	 * <b>com.lansatra.connectioninfo.password.encryption.scheme</b> - the scheme used to encrypt the password.
	 * <br>
	 * <br>
	 * @return a Map object.
	 */
	public Map getExtendedProperties();

}
