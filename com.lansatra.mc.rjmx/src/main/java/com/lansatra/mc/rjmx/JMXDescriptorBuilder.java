package com.lansatra.mc.rjmx;

import com.lansatra.mc.rjmx.internal.JMXConnectionDescriptor;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXServiceURL;

/**
 * Builder for creating JMX connection descriptors.
 * 
 */
public class JMXDescriptorBuilder {

	/**
	 * Port value used for the loopback connection.
	 */
	public static final int LOOPBACK_PORT = 0;
	/**
	 * Port value used for the default, that is default port for connection
	 * protocol.
	 */
	public static final int DEFAULT_PORT = -1;

	/**
	 * The URL used to connect to.
	 */
	private JMXServiceURL url;
	/**
	 * The JMX environment.
	 */
	private Map environment;
	/**
	 * The extended properties.
	 */
	private Map extendedProperties = new HashMap();
	/**
	 * The name/description of the server, not the connection.
	 */
	private String name;
	/**
	 * The host name.
	 */
	private String hostName;
	/**
	 * The port.
	 */
	private int port = DEFAULT_PORT;
	/**
	 * The user name.
	 */
	private String userName;
	/**
	 * The password.
	 */
	private String password;
	/**
	 * A flag indicating if we should use RMP.
	 */
	private boolean useRMP = !JMXConnectionDescriptor.SUPPORTS_JMXRMI;
	/**
	 * The GUID assigned to the server.
	 */
	private String guid;
	/**
	 * The flag indicating that we want to export the password.
	 */
	private boolean exportPassword = false;
	/**
	 * The encryption scheme used for the password. Needed to decrypt it.
	 */
	private String encryptionScheme;
	/**
	 * The encrypted version of the password.
	 */
	private String encryptedPassword;

	/**
	 * Set URL.
	 * 
	 * @param url
	 *            the JMX service URL
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder url(JMXServiceURL url) {
		this.url = url;
		return this;
	}

	/**
	 * Set environment.
	 * 
	 * @param environment
	 *            a map of key-value pairs used as connection environment
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder environment(Map environment) {
		this.environment = environment;
		return this;
	}

	/**
	 * Set extended properties.
	 * 
	 * @param extendedProperties
	 *            a map of key-value pairs used as properties in the connection
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder extendedProperties(Map extendedProperties) {
		// The given map replaces the default HashMap, and build() writes its own keys into it.
		this.extendedProperties = extendedProperties;
		return this;
	}

	/**
	 * Set name. The name/description of the server, not the connection.
	 * 
	 * @param name
	 *            the name to set
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder name(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Set host name.
	 * 
	 * @param hostName
	 *            the host name
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder hostName(String hostName) {
		this.hostName = hostName;
		return this;
	}

	/**
	 * Set port.
	 * 
	 * @param port
	 *            the port. Negative values indicates that the default port
	 *            value for the connection protocol should be used. Use zero for
	 *            a loopback connection.
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder port(int port) {
		this.port = port;
		return this;
	}

	/**
	 * Set user name.
	 * 
	 * @param userName
	 *            the user name
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder userName(String userName) {
		this.userName = userName;
		return this;
	}

	/**
	 * Set password.
	 * 
	 * @param password
	 *            the password
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder password(String password) {
		this.password = password;
		return this;
	}

	/**
	 * Set use RMP flag.
	 * 
	 * @param useRMP
	 *            true indicates that we should use RMP
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder useRMP(boolean useRMP) {
		this.useRMP = useRMP;
		return this;
	}

	/**
	 * Set GUID. A GUID is assigned to a server to uniquely identify it.
	 * 
	 * @param guid
	 *            the GUID to set
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder GUID(String guid) {
		this.guid = guid;
		return this;
	}

	/**
	 * Indicate if the password should be exported.
	 * 
	 * @param exportPassword
	 *            true if the password should be exported, false otherwise
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder exportPassword(boolean exportPassword) {
		this.exportPassword = exportPassword;
		return this;
	}

	/**
	 * Set an encrypted password string, stored in the extended properties
	 * together with the scheme used to encrypt it.
	 * 
	 * @param encryptedPassword
	 *            the encrypted password
	 * @param encryptionScheme
	 *            the scheme used for encryption
	 * @return this JMXDescriptorBuilder
	 */
	public JMXDescriptorBuilder encryptedPassword(String encryptedPassword,
			String encryptionScheme) {
		this.encryptionScheme = encryptionScheme;
		this.encryptedPassword = encryptedPassword;
		return this;
	}

	/**
	 * Builds the connection descriptor using the values set. The following
	 * rules are followed:
	 * <ul>
	 * <li>You need to set either url or host name, but not both</li>
	 * <li>If host is used, then if localhost is set and the port is 0, the
	 * connection is marked as a loopback connection. If host is used and the
	 * port is below 0, the default connection port for the protocol is used.</li>
	 * <li>If used, the user name and password are merged into the environment</li>
	 * <li>If you use an encrypted password, the scheme used is always set in
	 * its own key/value pair</li>
	 * </ul>
	 * 
	 * @return a properly built connection descriptor
	 * @throws IllegalStateException
	 *             if something is missing
	 */
	public IConnectionDescriptor build() throws IllegalStateException {
		// Exactly one of url and hostName must be set. Both set or neither set are rejected alike.
		if ((url == null && hostName == null) || (url != null && hostName != null)) {
			throw new IllegalStateException(
					"You must specify either the url or the host!");
		}
		// Building from a host assigns the url field. A second build() on the same builder then
		// sees both url and hostName set and throws.
		if (url == null) { // construct from host and port
			if (hostName.equals("localhost") && port == LOOPBACK_PORT) {
				extendedProperties.put(
						"com.lansatra.connectioninfo.is_myself", Boolean.TRUE);
			}
			try {
				// The flag is inverted: true here selects JMX RMI. useRMP defaults to the opposite
				// of JMXConnectionDescriptor.SUPPORTS_JMXRMI.
				url = ConnectionDescriptorToolkit.createServiceURL(hostName,
						port, !useRMP);
			} catch (MalformedURLException e) {
				// initCause keeps the MalformedURLException reachable, since this constructor
				// takes no cause.
				IllegalStateException exception = new IllegalStateException(
						"Could not create a proper JMXServiceURL with the provided information.");
				exception.initCause(e);
				throw exception;
			}
		}
		// A map given to environment() is used as is and gets the credentials merged into it
		// below. Only a missing map is replaced.
		if (environment == null) {
			environment = new HashMap();
		}
		// The scheme is stored only together with an encrypted password. Setting a scheme alone
		// has no effect.
		if (encryptedPassword != null) {
			extendedProperties
					.put(
							"com.lansatra.connectioninfo.password.encryption.scheme",
							encryptionScheme);
			extendedProperties.put(
					"com.lansatra.connectioninfo.password.encrypted",
					encryptedPassword);
		}
		// Credentials are added only when a user name is set. A password without a user name is
		// ignored.
		if (userName != null) {
			environment.putAll(ConnectionDescriptorToolkit.createCredentialsEnv(
					userName, password));
		}
		return new JMXConnectionDescriptor(url, environment,
				extendedProperties, exportPassword, name, guid);
	}
}
