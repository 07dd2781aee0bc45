package com.lansatra.mc.rjmx;

import com.lansatra.mc.rjmx.internal.ConnectionDescriptorNameWrapper;
import com.lansatra.mc.rjmx.internal.JMXConnectionDescriptor;
import com.lansatra.mc.rjmx.internal.PrefsToolkit;
import com.lansatra.mc.rjmx.security.IPasswordProvider;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.management.remote.JMXServiceURL;

/**
 * Static helpers that read credentials and connection details from a descriptor's environment and
 * extended properties maps. Derived host, port and resolution results are cached in the extended
 * properties and never cleared by this class.
 */
public class ConnectionDescriptorToolkit {

	/**
	 * Extended property key for cached host. This is a string.
	 */
	private static final String EXTENDED_PROPERTY_KEY_HOST_CACHE = "com.lansatra.connectioninfo.cache.host"; //$NON-NLS-1$
	/**
	 * Extended property key for cached port. This is an Integer object.
	 */
	private static final String EXTENDED_PROPERTY_KEY_PORT_CACHE = "com.lansatra.connectioninfo.cache.port"; //$NON-NLS-1$
	
	private static SecureRandom RND = new SecureRandom();
	
	static {
		// SecureRandom.setSeed adds to the existing seed rather than replacing it, so the time
		// only mixes in extra material.
		RND.setSeed(System.currentTimeMillis());
	}

	public static final String VALUE_LOCALHOST = "localhost".intern(); //$NON-NLS-1$
	/**
	 * Distinct from -1 (a port that would not parse) and 0 (own process, or no port in the URL
	 * path), so callers can tell "URL unresolvable" apart from both.
	 */
	public static final int UNKNOWN_PORT = -2;
	
	private ConnectionDescriptorToolkit() {
	}

	/**
	 * Returns null when the descriptor has no credentials array. A password stored in the
	 * descriptor wins. The provider is asked only when the password slot is null, and the manager
	 * must then be a ConnectionManager or the cast fails.
	 */
	public static String getPassword(IConnectionDescriptor descr, IConnectionManager manager) throws com.lansatra.mc.common.security.SecurityException {
		String[] credentials = getCredentials(descr);
		if(credentials == null) {
			return null;
		}
		if(credentials[1] == null) {
			IPasswordProvider provider = ((ConnectionManager)manager).getPasswordProvider();
			if(provider != null) {
				return provider.getPassword(descr);
			}
		}
		return credentials[1];
	}
	
	/**
	 * Returns null when the environment has no credentials array; otherwise the user slot, which
	 * may itself be null.
	 */
	public static String getUser(IConnectionDescriptor descr) {
		String[] credentials = (String[]) descr.getEnvironment().get("jmx.remote.credentials"); //$NON-NLS-1$
		if(credentials == null) {
			return null;
		}
		return credentials[0];
	}
	
	/**
	 * Generates a GUID from the current time, a random number and a sequence number.
	 * @return a useable GUID
	 */
	public static String generateGUID() {
		// The three hex fields are time, random and sequence. A negative random long prints as 16
		// hex digits because toHexString treats it as unsigned. The sequence keeps GUIDs apart
		// even within one millisecond.
		return new StringBuffer()
			.append(Long.toHexString(System.currentTimeMillis()))
			.append("-") //$NON-NLS-1$
			.append(Long.toHexString(RND.nextLong())).append("-") //$NON-NLS-1$
			.append(Long.toHexString(PrefsToolkit.getNextIDSequenceNumber()))
			.toString();
	}
	
	/**
	 * Get a name from the connection descriptor that is suitable for external display.
	 *  
	 * @param descr the descriptor you wish to get a compact name from.
	 * @return a compact name stripped down to just host and port.
	 */
	public static String getCompactName(IConnectionDescriptor descr) {
		JMXServiceURL url = null;
		
		// The URL is built only to check that one exists; host and port then come from the cached
		// getters below.
		try {
			url = descr.createJMXServiceURL();
		}catch(IOException e) {
			// suppress exception here because we provide a safety-net suitable for the API.
		}
		
		if(url == null) {
			return "Unknown"; //$NON-NLS-1$
		}
		
		return new StringBuffer()
			.append(getHostName(descr))
			.append(":") //$NON-NLS-1$
			.append(getPort(descr)).toString();
	}
	
	/**
	 * Returns null when no URL can be built. The first result is cached, so later changes to the
	 * descriptor's URL are not reflected.
	 */
	public static String getHostName(IConnectionDescriptor descr) {
		if(!hasResolvedJMXServiceURL(descr)) {
			return null;
		}
		
		String hostCache = (String)descr.getExtendedProperties().get(EXTENDED_PROPERTY_KEY_HOST_CACHE);
		if(hostCache == null) {
			JMXServiceURL url;
			
			try {
				url = descr.createJMXServiceURL();
			}catch(IOException e) {
				// hasResolvedJMXServiceURL already reported success, so failing here means the URL
				// stopped being buildable after that result was cached.
				throw new IllegalArgumentException("Could not resolve an already resolved URL. Weird!"); //$NON-NLS-1$
			}
			
			// A blank host occurs in URLs like those from createServiceURL(..., true), where the
			// real host sits in the path.
			if(url.getHost() != null && !"".equals(url.getHost().trim())) { //$NON-NLS-1$
				hostCache = url.getHost();
			}
			else {
				// no host in the URL, derive the host name from the URL path.
				hostCache = deriveHost(url);
			}
			
			descr.getExtendedProperties().put(EXTENDED_PROPERTY_KEY_HOST_CACHE, hostCache);
		}
		return hostCache;
	}
	
	/**
	 * Returns UNKNOWN_PORT when no URL can be built; otherwise caches the first result as an
	 * Integer.
	 */
	public static int getPort(IConnectionDescriptor descr) {
		if(!hasResolvedJMXServiceURL(descr)) {
			return UNKNOWN_PORT;
		}
		
		Integer portCache = (Integer)descr.getExtendedProperties().get(EXTENDED_PROPERTY_KEY_PORT_CACHE);
		if(portCache == null) {
			JMXServiceURL url;
			
			try {
				url = descr.createJMXServiceURL();
			}catch(IOException e) {
				throw new IllegalArgumentException("Could not resolve an already resolved URL. Weird!"); //$NON-NLS-1$
			}
			
			// A port of 0 or less means the URL carries no port of its own. The own process
			// reports 0; others fall back to parsing the path.
			if(url.getPort() <= 0) {
				Boolean isMyself = (Boolean)descr.getExtendedProperties().get("com.lansatra.connectioninfo.is_myself"); //$NON-NLS-1$
				if(isMyself != null && isMyself.booleanValue()) {
					portCache = new Integer(0);
				}
				else {
					// attempt to parse the URL path and derive a port number for display purposes
					portCache = new Integer(derivePort(url));
				}
			}
			else {
				portCache = new Integer(url.getPort());
			}
			
			descr.getExtendedProperties().put(EXTENDED_PROPERTY_KEY_PORT_CACHE, portCache);
		}
		return portCache.intValue();
	}
	
	private static String deriveHost(JMXServiceURL url) {
		StringTokenizer st = new StringTokenizer(url.getURLPath(), ":/"); //$NON-NLS-1$
		if(st.countTokens() == 5) {
			//skip to host...
			for(int i = 0; i < 2; i++) {
				st.nextToken();
			}
			return st.nextToken();
		}
		return "unknown"; //$NON-NLS-1$
	}
	
	/**
	 * Same split as deriveHost, taking the fourth token. Example: 7091. Returns -1 when that token
	 * is not a number and 0 when the path does not have exactly 5 tokens.
	 */
	private static int derivePort(JMXServiceURL url) {
		StringTokenizer st = new StringTokenizer(url.getURLPath(), ":/"); //$NON-NLS-1$
		if(st.countTokens() == 5) { 
			//skip to port...
			for(int i = 0; i < 3; i++) {
				st.nextToken();
			}
			
			String port = st.nextToken();
			try {
				return Integer.parseInt(port);
			}catch(NumberFormatException e) {
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * Records the outcome under the resolved key, so later calls skip createJMXServiceURL. A null
	 * URL returns false but is not recorded.
	 */
	private static boolean hasResolvedJMXServiceURL(IConnectionDescriptor descr) {
		Boolean b = (Boolean) descr.getExtendedProperties().get("com.lansatra.connectioninfo.url.resolved"); //$NON-NLS-1$
		if (b != null) {
			return b.booleanValue();
		}
		
		try {
			JMXServiceURL url = descr.createJMXServiceURL();
			if(url != null) {
				descr.getExtendedProperties().put("com.lansatra.connectioninfo.url.resolved", Boolean.TRUE); //$NON-NLS-1$
			}
			return url != null;
		}
		catch(IOException e) {
			descr.getExtendedProperties().put("com.lansatra.connectioninfo.url.resolved", Boolean.FALSE); //$NON-NLS-1$
			return false;
		}
	}
	
	/**
	 * Wraps the descriptor instead of changing it, so the original keeps its name.
	 */
	public static IConnectionDescriptor rename(final IConnectionDescriptor connectionDescriptor, final String name) {
		return new ConnectionDescriptorNameWrapper(connectionDescriptor, name);
	}
	
	public static boolean isExportingPassword(IConnectionDescriptor descr) {
		Boolean exp = (Boolean) descr.getExtendedProperties().get("com.lansatra.connectioninfo.password.export"); //$NON-NLS-1$
		return exp != null ? exp.booleanValue() : false ;
	}
	
	public static String getEncryptionScheme(IConnectionDescriptor descr) {
		return (String) descr.getExtendedProperties().get("com.lansatra.connectioninfo.password.encryption.scheme"); //$NON-NLS-1$
	}

	/**
	 * Fills both the JMX credentials array and the JNDI principal/credentials keys. putAll of this
	 * map therefore replaces all three; a null password is stored as null.
	 */
	public static Map createCredentialsEnv(String username, String password) {
		Map environment = new HashMap();
		String[] credentials = new String[2];
		credentials[0] = username;
		credentials[1] = password;
		environment.put("jmx.remote.credentials", credentials); //$NON-NLS-1$
		environment.put("java.naming.security.principal", username); //$NON-NLS-1$
		environment.put("java.naming.security.credentials", password); //$NON-NLS-1$
		return environment;
	}
	
	public static JMXServiceURL createServiceURL(String host, int port, boolean useJMXRMI) throws MalformedURLException {
		if(useJMXRMI) {
			int actualPort = (port != -1 ? port : 7091);
			return new JMXServiceURL(
					"rmi", //$NON-NLS-1$
					"", //$NON-NLS-1$
					0,
					new StringBuffer().append("/jndi/rmi://")
					.append(host).append(":").append(actualPort).append("/jmxrmi").toString()); //$NON-NLS-1$
		} else {
			int actualPort = (port != -1 ? port : 7090);
			return new JMXServiceURL("rmp", host, actualPort); //$NON-NLS-1$
		}
	}
	
	/**
	 * Must match the defaults createServiceURL picks for each protocol.
	 */
	public static int getDefaultPort() {
		if(JMXConnectionDescriptor.SUPPORTS_JMXRMI) {
			return 7091;
		}
		else {
			return 7090;
		}
	}
	
	/**
	 * Only the presence of the pid key counts, whatever its value.
	 */
	public static boolean isLocal(IConnectionDescriptor descr) {
		return descr.getExtendedProperties().containsKey("com.lansatra.connectioninfo.pid"); //$NON-NLS-1$
	}
	
	/**
	 * @return true if the handle is connected to a JRockit JVM
	 */
	/**
	 * @return true if the JVM has the profiler MBean
	 */
	public static boolean isJRockit(IConnectionHandle handle) {
		try {
			IMBeanHelperService helper = handle.getServiceOrNull(IMBeanHelperService.class);
			return helper != null && helper.getMBeanNames().contains(
					com.lansatra.mc.rjmx.proxy.internal.JMXR28Names.MBEAN_PROFILER);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean isAutoDiscovered(IConnectionDescriptor descr) {
		Boolean b = (Boolean) descr.getExtendedProperties().get("com.lansatra.connectioninfo.jdp.discovered"); //$NON-NLS-1$
		return b == null ? false : b.booleanValue();
	}
	
	/**
	 * Throws IOException when the descriptor cannot build a URL.
	 */
	public static boolean isUsingRMP(IConnectionDescriptor descriptor) throws IOException {
		return descriptor.createJMXServiceURL().getProtocol().equals("rmp"); //$NON-NLS-1$
	}
	
	public static String[] getCredentials(IConnectionDescriptor descr) {
		return (String[]) descr.getEnvironment().get("jmx.remote.credentials"); //$NON-NLS-1$
	}

}
