/*
 * Describes one remote JMX connection as a service URL, an environment map holding credentials
 * under "jmx.remote.credentials", an extended-info map, a display name and a numeric UID, and
 * writes these to and reads them from XML. Every public constructor ends in the six-argument one,
 * which first runs the private UID constructor. That constructor either takes the next value from
 * a static counter shared by all instances or keeps a given UID and advances the counter. Host and
 * port come straight from the URL, or are parsed from its JNDI path and cached when the URL holds
 * them only there.
 */
package com.lansatra.console.rjmx;

import com.lansatra.console.model.ConsoleModel;
import com.lansatra.mc.rjmx.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.management.remote.JMXServiceURL;

import org.w3c.dom.Element;

/**
 * A class describing a connection to a JRockit JVM.
 * <p>
 * The <code>ConnectionDescriptor</code> is used to store the information
 * needed to connect to a server, given as a JMXServiceURL and an
 * environment map.
 * <p>
 *
 * A ConnectionDescriptor is mutable but no methods to change the state should
 * be used externally.
 */
public class ConnectionDescriptor implements XmlEnabled, com.lansatra.mc.rjmx.IConnectionDescriptor {
	public final static String XML_COMPONENT_TAG = "connection";

	public final static String XML_ELEMENT_CONNECTION_NAME = "connection_name";

	public final static String XML_ELEMENT_JMX_SERVICE_URL = "jmx_service_url";

	public final static String XML_ELEMENT_ENVIRONMENT = "environment";
	
	public final static String XML_ELEMENT_EXTENDED_INFO = "extended_info";
	
	public final static String XML_ELEMENT_EXPORT_PASSWORD = "export";

	public final static String XML_ELEMENT_UID = "uid";

	public final static String EXTENDED_PROPERTY_KEY_PID = "com.lansatra.connectioninfo.pid";

	public final static String EXTENDED_PROPERTY_KEY_AUTO_DISCOVERED = "com.lansatra.connectioninfo.jdp.discovered";
	
	public final static String EXTENDED_PROPERTY_KEY_COMMANDLINE = "com.lansatra.connectioninfo.commandline";
	
	public final static String EXTENDED_PROPERTY_KEY_ATTACHABLE = "com.lansatra.connectioninfo.attachable";
	
	public final static String EXTENDED_PROPERTY_KEY_JROCKIT = "com.lansatra.connectioninfo.jrockit";
	
	/**
	 * This compares strings, not version numbers: "1.4.2" sorts before "1.5" and gives false,
	 * while "1.5.0" or "1.6" give true. The result picks the default protocol in createServiceURL
	 * and the port in getDefaultPort.
	 */
	public static final boolean SUPPORTS_JMXRMI = "1.5".compareTo(System.getProperty("java.version"))<=0;

	/**
	 * Holds the UID for the next descriptor created without one, and is raised past any UID passed
	 * in explicitly.
	 */
	private static volatile long NEXTID = 0;
	
	protected JMXServiceURL url;

	protected Map environment;
	
	protected Map extendedInfo = new HashMap();

	protected String connectionName;

	protected boolean isExportingPassword;

	private Long m_uid;

	/**
	 * Holds the host parsed from the JNDI path; stays null while the URL carries the host
	 * directly.
	 */
	private String hostCache;

	/**
	 * Holds the port parsed from the JNDI path; -1 means not derived yet, and a derived 0 is
	 * cached like any other value.
	 */
	private int portCache = -1;

	public ConnectionDescriptor(String hostName, int port, boolean useJMXRMI)
			throws MalformedURLException {
		// The environment starts empty, with no credentials entry, so getUserName and getPassword
		// return null.
		this(createServiceURL(hostName, port, useJMXRMI), new HashMap());
	}

	public ConnectionDescriptor(
			String hostName,
			int port) throws MalformedURLException {
		this(hostName, port, null, null);
	}

	public ConnectionDescriptor(
			String hostName,
			int port,
			String userName,
			String password) throws MalformedURLException {
		this(hostName, port, userName, password, true, null, null);
	}

	public ConnectionDescriptor(
			String hostName,
			int port,
			String userName,
			String password,
			boolean exportPassword,
			String connectionName,
			Long uid) throws MalformedURLException {
		this(
			createServiceURL(hostName, port),
			createEnv(userName, password),
			exportPassword,
			connectionName,
			uid);
	}

	public ConnectionDescriptor(JMXServiceURL url) {
		this(url, new HashMap());
	}

	public ConnectionDescriptor(JMXServiceURL url, Map env) {
		this(url,
			 env,
			 new HashMap(),
			 false,
			 null,
			 null);
	}

	public ConnectionDescriptor(JMXServiceURL url, String userName,
			String password, boolean exportPassword, String connectionName, Long uid) {
		this(url, createEnv(userName, password), exportPassword, connectionName, uid);
	}
	
	public ConnectionDescriptor(JMXServiceURL url, String userName,
			String password, boolean exportPassword, String connectionName) {
		this(url, createEnv(userName, password), exportPassword, connectionName, null);
	}
	
	public ConnectionDescriptor(String hostName, int port, String userName,
			String password, boolean exportPassword, String connectionName) throws MalformedURLException  {
		this(createServiceURL(hostName, port), createEnv(userName, password), exportPassword, connectionName, null);
	}

	public ConnectionDescriptor(JMXServiceURL url, Map env,
			boolean exportPassword, String name, Long uid) {
		this(url, env, new HashMap(), exportPassword, name, uid);
	}

	/**
	 * All other constructors end here; the URL and both maps are stored by reference, so later
	 * changes to the caller's maps show in this descriptor.
	 */
	public ConnectionDescriptor(JMXServiceURL url, Map env, Map extendedInfo,
				boolean exportPassword, String name, Long uid) {
		this(uid);

		this.url = url;
		this.environment = env;
		this.extendedInfo = extendedInfo;
		this.isExportingPassword = exportPassword;
		this.connectionName = name;
	}
	
	private ConnectionDescriptor(Long uid) {
		// With NEXTID at 3, a null uid gets 3 and NEXTID becomes 4; a uid of 10 is kept and NEXTID
		// becomes 11; a uid of 1 is kept and NEXTID becomes 4.
		if(uid == null) {
			m_uid = new Long(NEXTID++);
		} else {
			m_uid = uid;
			NEXTID = Math.max(NEXTID, uid.longValue()) + 1;
		}
	}
	
	public static long getNextUID() {
		return NEXTID;
	}
	
	public static void incrementNextUIDBy(long inc) {
		ConnectionDescriptor.NEXTID += inc;
	}
	
	public static JMXServiceURL createServiceURL(
			String host,
			int port) throws MalformedURLException {
		return createServiceURL(host, port, ConnectionDescriptor.SUPPORTS_JMXRMI);
	}

	public static JMXServiceURL createServiceURL(
			String host,
			int port,
			boolean useJMXRMI) throws MalformedURLException {
		return useJMXRMI
				? new JMXServiceURL(
						"rmi",
						"",
						0,
						"/jndi/rmi://" + host + ":" + (port != 0 ? port : 7091) + "/jmxrmi")
				: new JMXServiceURL("rmp", host, (port != 0 ? port : 7090));
	}

	/**
	 * Always stores a two-element array, even for null values, so the key exists and index 0 and 1
	 * hold user name and password.
	 */
	private static Map createEnv(String username, String password) {
		Map environment = new HashMap();
		String credentials[] = new String[2];
		credentials[0] = username;
		credentials[1] = password;
		environment.put("jmx.remote.credentials", credentials);
		return environment;
	}

	public String getHostName() {
		if (hostCache != null) {
			return hostCache;
		}
		if (url == null) {
			return null;
		}
		if (url.getHost() != null && !"".equals(url.getHost())) {
			return url.getHost();
		}
		hostCache = deriveHost(url);
		return hostCache;
	}

	private String deriveHost(JMXServiceURL serviceURL) {
		StringTokenizer st = new StringTokenizer(serviceURL.getURLPath(), ":/");
		if (st.countTokens() == 5) {
			for (int i = 0; i < 2; i++)
				st.nextToken();
			return st.nextToken();
		}
		return "unknown";
	}

	public String getUserName() {
		if (environment == null) {
			return null;
		}
		String[] credentials = (String[]) environment
				.get("jmx.remote.credentials");
		if (credentials == null) {
			return null;
		}
		return credentials[0];
	}

	public String getPassword() {
		if (environment == null) {
			return null;
		}
		String[] credentials = (String[]) environment
				.get("jmx.remote.credentials");
		if (credentials == null) {
			return null;
		}

		return credentials[1];
	}

	public int getPort() {
		if (portCache != -1) {
			return portCache;
		}
		if (url == null) {
			return 0;
		}
		// Port 0 in the URL marks the path-based form built by createServiceURL.
		if (url.getPort() == 0) {
			portCache = derivePort(url);
			return portCache;
		}
		return url.getPort();
	}

	private int derivePort(JMXServiceURL serviceURL) {
		// Uses the same five tokens as deriveHost, and the fourth is the port, so "7091" gives
		// 7091. A non-numeric token makes Integer.parseInt throw NumberFormatException to the
		// caller.
		StringTokenizer st = new StringTokenizer(serviceURL.getURLPath(), ":/");
		if (st.countTokens() == 5) {
			for (int i = 0; i < 3; i++)
				st.nextToken();
			String port = st.nextToken();
			return Integer.parseInt(port);
		}
		return 0;

	}

	public JMXServiceURL getJMXServiceURL() throws IOException {
		return url;
	}

	public Map getEnvironment() {
		return environment;
	}

	public String getCompactName() {
		if (url == null) {
			return "Unknown";
		}
		return getHostName() + ":" + getPort();
	}

	public static int getDefaultPort() {
		if (ConnectionDescriptor.SUPPORTS_JMXRMI) {
			return 7091;
		}
		return 7090;
	}

	/**
	 * The name is computed once and stored, so later calls skip DNS. The port is appended only
	 * when it differs from getDefaultPort: with SUPPORTS_JMXRMI true, srv at 7091 gives the
	 * resolved name alone, and srv at 8000 gives "name:8000".
	 */
	public String getConnectionName() {
		if (connectionName == null) {
			if (getPort() != getDefaultPort()) {
				connectionName = reverseLookup(getHostName()) + ":" + getPort();
			} else {
				connectionName = reverseLookup(getHostName());
			}
		}
		return connectionName;
	}

	/**
	 * Try find the host name through a reverse DNS lookup.
	 * If host name not found, return the IP instead.
	 * @param host
	 * @return The host name or the IP address if not found.
	 */
	private String reverseLookup(String host) {
		InetAddress address;
		try {
			// This may block on a DNS query.
			address = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			return host;
		}

		return address.getHostName();
	}

	public static ConnectionDescriptor createFromXml(Element node) {
		String jmxServiceURL = XmlToolkit.getSetting(
				node,
				XML_ELEMENT_JMX_SERVICE_URL,
				null);

		Map environment = null;
		// A missing environment or extended_info element gives an empty map; exportToXml omits the
		// environment when no user name is set.
		if (XmlToolkit.getFirstChildNodeByTag(node,
			ConnectionDescriptor.XML_ELEMENT_ENVIRONMENT) != null) {
			environment = (Map)XmlToolkit.getNameTypeValue(node,
					ConnectionDescriptor.XML_ELEMENT_ENVIRONMENT);
		} else {
			environment = new HashMap();
		}
		
		Map extendedInfo = null;
		if (XmlToolkit.getFirstChildNodeByTag(node,
			ConnectionDescriptor.XML_ELEMENT_EXTENDED_INFO) != null) {
			extendedInfo = (Map)XmlToolkit.getNameTypeValue(node,
					ConnectionDescriptor.XML_ELEMENT_EXTENDED_INFO);
		} else {
			extendedInfo = new HashMap();
		}
		
		String name = XmlToolkit.getSetting(
				node,
				XML_ELEMENT_CONNECTION_NAME,
				null);
		boolean exportingPassword = XmlToolkit.parseBoolean(XmlToolkit.getSetting(
				node,
				XML_ELEMENT_EXPORT_PASSWORD,
				"false"));
		ConnectionDescriptor properties;
		try {
			// A missing uid defaults to "-1", which maps to null so the constructor draws a fresh
			// UID; a non-numeric value raises NumberFormatException.
			Long gid = new Long(Long.parseLong(XmlToolkit.getSetting(node, XML_ELEMENT_UID, "-1")));
			if(gid.longValue() == -1) {
				gid = null;
			}
			properties = new ConnectionDescriptor(
				new JMXServiceURL(jmxServiceURL),
				environment,
				exportingPassword,
				name,
				gid);
		} catch (NumberFormatException e) {
			// Parse failures go to the console's exception handler with this class, which is
			// looked up once and kept in descriptorClass, and the method returns null.
			ConsoleModel.getInstance().getExceptionHandler().handleException(
					(descriptorClass == null) ? (descriptorClass = ConnectionDescriptor.getDescriptorClass()) : descriptorClass,
							e);
			return null;
		} catch (MalformedURLException e) {
			ConsoleModel.getInstance().getExceptionHandler().handleException(
					(descriptorClass == null) ? (descriptorClass = ConnectionDescriptor.getDescriptorClass()) : descriptorClass,
							e);
			return null;
		}
		// The descriptor was created with its own extended info map, so the
		// stored entries are added to it.
		properties.getExtendedInfo().putAll(extendedInfo);
		return properties;

	}
	static Class descriptorClass;
	private static Class getDescriptorClass() {
		try {
			return Class.forName("com.lansatra.console.rjmx.ConnectionDescriptor");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Not implemented. Use factory method createFromXml() instead.
	 */
	public void initializeFromXml(Element node) {
		throw new UnsupportedOperationException(
				"Can not initialize properties since many are "
						+ "immutable. Use factory method createFromXml "
						+ "instead.");
	}

	/**
	 * Writes a "connection" child holding uid, service URL and name, then the environment under
	 * one of two rules, then the extended info, which is always written.
	 */
	public void exportToXml(Element parentNode) {
		Element connectionNode = XmlToolkit.addChildElement(
				parentNode,
				XML_COMPONENT_TAG);
		XmlToolkit.setSetting(connectionNode, XML_ELEMENT_UID, getUID().toString());
		try {
			XmlToolkit.setSetting(
					connectionNode,
					XML_ELEMENT_JMX_SERVICE_URL,
					getJMXServiceURL().toString());
		} catch (IOException ioe) {
			ConsoleModel.getLogger().log(
					Level.SEVERE,
					"Trying to persist a connection descriptor for which there "
							+ "is no service URL!",
					ioe);
		}
		XmlToolkit.setSetting(
				connectionNode,
				XML_ELEMENT_CONNECTION_NAME,
				getConnectionName());
		// The password is written only when exporting is on and a password exists. Otherwise the
		// environment is written only if a user name is set; with no user name it is left out, and
		// createFromXml restores an empty map.
		if (isExportingPassword() && getPassword() != null) {
			XmlToolkit.setNameTypeValue(
				connectionNode,
				ConnectionDescriptor.XML_ELEMENT_ENVIRONMENT,
				getEnvironment());
			XmlToolkit.setSetting(
				connectionNode,
				XML_ELEMENT_EXPORT_PASSWORD,
				"true");
		} else {
			if(getUserName()!=null) {
				String passwString = getPassword();
				String credentials[] = (String[]) environment
						.get("jmx.remote.credentials");
				// The password slot of the live credentials array is cleared just for the write.
				// It is restored right after setNameTypeValue, or the in-memory descriptor would
				// lose its password.
				credentials[1]= null;
				XmlToolkit.setNameTypeValue(connectionNode,
						ConnectionDescriptor.XML_ELEMENT_ENVIRONMENT,
						getEnvironment());
				XmlToolkit.setSetting(
						connectionNode,
						XML_ELEMENT_EXPORT_PASSWORD,
						"false");
				credentials[1] = passwString;
			}
		}
		
		XmlToolkit.setNameTypeValue(
				 connectionNode,
				 ConnectionDescriptor.XML_ELEMENT_EXTENDED_INFO,
				 getExtendedInfo());

	}

	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}

	public boolean isExportingPassword() {
		return isExportingPassword;
	}
	
	/**
	 * The copy shares this descriptor's URL, both maps and its UID; passing the UID also moves
	 * NEXTID past it. If getJMXServiceURL throws, this is returned unchanged.
	 */
	public ConnectionDescriptor copyAndRename(String name) {
		try {
			return new ConnectionDescriptor(
					getJMXServiceURL(),
					getEnvironment(),
					getExtendedInfo(),
					isExportingPassword(),
					name,
					m_uid);
		} catch (IOException e) {
			ConsoleModel.getLogger().log(Level.SEVERE, "Could not copy and rename the descriptor!", e);
		}
		return this;
	}

	public Long getUID() {
		return m_uid;
	}
	
	/**
	 * Get the extended information attached to this connection descriptor.
	 * Warning: This information can be changed.
	 * @return A map with the extended information, may be empty.
	 */
    public Map getExtendedInfo() {
		return extendedInfo;
	}

	/**
	 * Two descriptors with null hosts are equal whatever else differs. With both hosts present,
	 * user names must match, with null and empty both counting as no name, and then the service
	 * URLs decide. One null host against a non-null host gives false.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ConnectionDescriptor)) {
			return false;
		}
		ConnectionDescriptor foreign = (ConnectionDescriptor) obj;
		if (getHostName() == null && foreign.getHostName() == null) {
			return true;
		}
		if (getHostName() != null && foreign.getHostName() != null) {
			if (getUserName() != null && !getUserName().equals("")) {
				if (!getUserName().equals(foreign.getUserName())) {
					return false;
				}
			} else {
				if (foreign.getUserName() != null && !foreign.getUserName().equals("")) {
					return false;
				}
			}
			try {
				return getJMXServiceURL().equals(foreign.getJMXServiceURL());
			} catch (IOException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Uses the URL's string form; with a null URL getCompactName returns "Unknown", so all such
	 * descriptors share one hash.
	 */
	public int hashCode() {
		if (url != null) {
			return url.toString().hashCode();
		}
		return getCompactName().hashCode();
	}

	/**
	 * These four methods delegate to the getters above; getGUID gives the UID as a decimal string.
	 */
	public String getName() {
		return getConnectionName();
	}

	public String getGUID() {
		return getUID().toString();
	}

	public JMXServiceURL createJMXServiceURL() throws IOException {
		return getJMXServiceURL();
	}

	public Map getExtendedProperties() {
		return getExtendedInfo();
	}
}
