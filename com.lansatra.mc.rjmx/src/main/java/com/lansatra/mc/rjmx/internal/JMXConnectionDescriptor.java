package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.IConnectionDescriptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.remote.JMXServiceURL;

/**
 * The base implementation of a IConnectionDescriptor.
 * 
 * 
 */
public final class JMXConnectionDescriptor implements IConnectionDescriptor {
	/**
	 * The logger instance used by the rjmx package.
	 */
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx");

	/**
	 * Determine if we have support for JMXRMI
	 */
	public static final boolean SUPPORTS_JMXRMI = "1.5".compareTo( //$NON-NLS-1$
				System.getProperty("java.version")) <= 0; //$NON-NLS-1$

	protected JMXServiceURL url;		
	private Map environment;			
	private Map extendedProperties; 	
	private String connectionName;		
	private String m_uid;				
	
	/**
	 * Basic constructor
	 * 
	 * @param url the URL
	 * @param env environment to set on the connection.
	 * @param extendedInfo additional properties
	 * @param exportPassword <code>true</code> if the password should be exported.
	 * @param name the connection name
	 * @param uid if null it will be generated automatically
	 */
	public JMXConnectionDescriptor(JMXServiceURL url, Map env, Map extendedInfo, boolean exportPassword, String name, String uid) {
		this.url = url;
		this.environment = env;
		this.extendedProperties = extendedInfo;		
		// The given map is written to, not copied; it must be non-null and mutable, and anyone
		// holding it sees the added keys.
		extendedProperties.put(ExtendedPropertyKeys.EXTENDED_PROPERTY_KEY_PASSWORD_EXPORT, new Boolean(exportPassword));
		
		if (url != null) {
			extendedProperties.put(ExtendedPropertyKeys.EXTENDED_PROPERTY_KEY_HAS_RESOLVED_URL, Boolean.TRUE);
		}		
		
		setConnectionName(name);
		
		if (uid == null) {
			m_uid = ConnectionDescriptorToolkit.generateGUID();
		} else {
			m_uid = uid;
		}		
	}

	public JMXServiceURL createJMXServiceURL() throws IOException {
		return url;
	}	
	
		
	/**
	 * Get the open environment used for connections.
	 * 
	 * @return the environment used for connections
	 */
	public Map getEnvironment() {
		return environment;
	}
	
	/**
	 * Returns whether the descriptor's password should be exported
	 * 
	 * @return boolean indicating if the password should be exported
	 */
	public boolean isExportingPassword(){
		return ((Boolean) getExtendedProperties().get(ExtendedPropertyKeys.EXTENDED_PROPERTY_KEY_PASSWORD_EXPORT)).booleanValue();
	}
		
	/**
	 * The copy shares this descriptor's environment and extended-properties maps, so a path stored
	 * for the new name also appears here. The uid is passed on, so the copy keeps the same GUID.
	 */
	public JMXConnectionDescriptor copyAndRename(String name) {
		try {
			return new JMXConnectionDescriptor(this.createJMXServiceURL(), this.getEnvironment(),
					 this.getExtendedProperties(), isExportingPassword(), name, m_uid);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Could not copy and rename the descriptor!", e);
			return this;
		}
	}

	public String getGUID() {
		return m_uid;
	}
	
	public Map getExtendedProperties() {
		return extendedProperties;
	}
	
	/**
	 * Check equality among descriptors. Target name is not considered!
	 */
	public boolean equals(Object obj) {
		// The name is not compared. When both host names are null, the descriptors are equal
		// whatever their URLs or users.
		if (! (obj instanceof JMXConnectionDescriptor)) {
			return false;
		}
		JMXConnectionDescriptor foreign = (JMXConnectionDescriptor) obj;
		if (ConnectionDescriptorToolkit.getHostName(this) == null && ConnectionDescriptorToolkit.getHostName(foreign) == null) {
			return true;
		}

		if (ConnectionDescriptorToolkit.getHostName(this) == null || ConnectionDescriptorToolkit.getHostName(foreign) == null) {
			return false;
		}
		String userName = ConnectionDescriptorToolkit.getUser(this);
		String foreignUserName = ConnectionDescriptorToolkit.getUser(foreign); 
		// A null and an empty user name count as the same.
		if (userName != null && !userName.equals("")) { //$NON-NLS-1$
			if (! userName.equals(foreignUserName)) {
				return false;
			}
		} else if (foreignUserName != null && ! foreignUserName.equals("")) {
			return false;
		}		
		try {
			return this.createJMXServiceURL().equals(foreign.createJMXServiceURL());
		} catch (IOException e) {
			return false;
		}
	}

	
	public int hashCode() {
		// With no URL, the hash comes from the compact name instead.
		if (url != null) {
			return url.toString().hashCode();
		} else {
			return ConnectionDescriptorToolkit.getCompactName(this).hashCode();
		}
	}

	/**
	 * Returns the host name.
	 * 
	 * @param host - the host name (IP address or symbolic name)
	 * 
	 * @return name
	 */
	private String reverseLookup(String host){
			InetAddress address;
		
			try {
				// An unresolvable host is returned unchanged; if no name is found, getHostName
				// gives back the address text.
				address = InetAddress.getByName(host);
			} catch (UnknownHostException e) {
				return host;
			}

			return address.getHostName();
	}

	
	public String getName() {
		// Computed on first call and then cached; the reverse lookup may query DNS. A non-default
		// port is appended, as in "myhost:7092".
		if (connectionName == null) {
			if (ConnectionDescriptorToolkit.getPort(this) != ConnectionDescriptorToolkit.getDefaultPort()) {
				connectionName = new StringBuffer(
						String.valueOf(reverseLookup(ConnectionDescriptorToolkit.getHostName(this)))).
						append(":").
						append(ConnectionDescriptorToolkit.getPort(this)).toString(); 
			} else {
				connectionName = reverseLookup(ConnectionDescriptorToolkit.getHostName(this));
			}
		}
		return connectionName;
	}

	private void setConnectionName(String name) {
		// A null or empty name leaves connectionName null, so getName builds one from host and
		// port.
		if (name == null || name.equals("")) {
			return;
		}

		// "servers/prod/jvm1" stores path "servers/prod" and name "jvm1". "servers/" stores path
		// "servers" but leaves the name null for getName to derive.
		int lastIndex = name.lastIndexOf('/');
				
		if (lastIndex >= 0) {
			extendedProperties.put(ExtendedPropertyKeys.EXTENDED_PROPERTY_KEY_PATH,
					 name.substring(0, name.lastIndexOf('/')));
		}		
		

		if (lastIndex < 0) {
			connectionName = name;
		} else if (! (lastIndex + 1 == name.length())) {
			connectionName = name.substring(lastIndex + 1);
		}
	}

	
	public String toString() {
		return ConnectionDescriptorToolkit.getCompactName(this);
	}
 
}
