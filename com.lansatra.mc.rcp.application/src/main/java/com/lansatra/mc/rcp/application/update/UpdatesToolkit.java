/*
 * Chooses update site URLs for the actions in this package. A static block loads site templates
 * from an updates.properties resource on the class path, or writes built-in templates if loading
 * fails. The getters fill the application's full version into the {0} slot of the chosen template.
 * The experimental getter first runs the network check, which uses a system property if one is set
 * and otherwise scans local interface host names for two domain suffixes.
 */
package com.lansatra.mc.rcp.application.update;

import com.lansatra.mc.rcp.application.ApplicationPlugin;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.osgi.util.NLS;

/**
 * Controls what update sites are available depending on the network one is located on
 */
public class UpdatesToolkit {

	/**
	 * Shared by all getters and written only during class initialization; it holds the three site
	 * templates keyed by the constants below.
	 */
	private static final Properties UPDATE_PROPERTIES = new Properties();

	private static final String KEY_UPDATE_SITE_EXPERIMENTAL = "updateSiteExperimental"; //$NON-NLS-1$
	private static final String KEY_UPDATE_SITE_EXPERIMENTAL_ORACLE = "updateSiteExperimentalOracle"; //$NON-NLS-1$
	private static final String KEY_UPDATE_SITE_INTERNAL = "updateSiteInternal"; //$NON-NLS-1$
	/**
	 * Each default has a {0} placeholder that NLS.bind replaces with the full version, so version
	 * 1.2.3 would give the path segment .../1.2.3/rcp/.
	 */
	private static final String DEFAULT_UPDATE_SITE_EXPERIMENTAL = "http://download.corp.example/technology/products/missioncontrol/updatesites/experimental/{0}/rcp/"; //$NON-NLS-1$
	private static final String DEFAULT_UPDATE_SITE_EXPERIMENTAL_ORACLE = "http://ftp.internal.corp.example/jrmc/updatesites/experimental/{0}/rcp/"; //$NON-NLS-1$
	private static final String DEFAULT_UPDATE_SITE_INTERNAL = "http://ftp.internal.corp.example/jrmc/updatesites/internal/{0}/rcp/"; //$NON-NLS-1$
	/**
	 * When this property is set, the interface scan is skipped entirely.
	 */
	private static final String KEY_IS_ON_ORACLE_NETWORK = "com.lansatra.mc.updatesite.isonoraclenetwork"; //$NON-NLS-1$

	static {
		// A missing resource yields a null stream, so load throws and the catch installs the
		// defaults. A load that fails partway may leave partial entries, which the three defaults
		// then overwrite.
		try (InputStream in = UpdatesToolkit.class.getClassLoader().getResourceAsStream("updates.properties")) { //$NON-NLS-1$
			UPDATE_PROPERTIES.load(in);
		} catch (Exception e) {
			fillOutDefaults(UPDATE_PROPERTIES);
		}
	}

	private UpdatesToolkit() {
		throw new AssertionError("Not to be instantiated!"); //$NON-NLS-1$
	}

	/**
	 * Checks if the user has an address in the Oracle domain.
	 *
	 * @return true if user has an address in the Oracle domain
	 */
	public static boolean isOnOracleNetwork() {
		if (System.getProperty(KEY_IS_ON_ORACLE_NETWORK) != null) {
			// Boolean.getBoolean is true only for the value "true" in any letter case; any other
			// value, such as "yes", gives false.
			return Boolean.getBoolean(KEY_IS_ON_ORACLE_NETWORK);
		}
		try {
			for (Iterator<InetAddress> i = getAvailableAddresses().iterator(); i.hasNext();) {
				InetAddress address = i.next();
				// getHostName may do a reverse lookup, so this loop can block on DNS for each
				// address.
				String hostName = address.getHostName();
				if (hostName != null
						&& (hostName.endsWith(".corp.example") || hostName.endsWith(".legacy.example"))) { //$NON-NLS-1$ //$NON-NLS-2$
					ApplicationPlugin.getLogger().info(
							"Found interface bound to oracle internal network (" + hostName
									+ ")! Internal update site activated!"); //$NON-NLS-1$ //$NON-NLS-2$
					return true;
				}
			}
		} catch (SocketException e) {
			ApplicationPlugin.getLogger().log(Level.WARNING, "Could not determine local addresses.", e); //$NON-NLS-1$
			// Failure to list interfaces counts as not being on the network rather than being
			// passed to the caller.
			return false;
		}
		ApplicationPlugin.getLogger().info(
				"Could not find interface on Oracle internal network. Oracle internal update site disabled."); //$NON-NLS-1$
		return false;
	}

	/**
	 * @return the update site for Oracle internal users of MC
	 */
	public static String getInternalUpdateSite() {
		return NLS.bind(UPDATE_PROPERTIES.getProperty(KEY_UPDATE_SITE_INTERNAL),
				ApplicationPlugin.FULL_VERSION);
	}

	/**
	 * @return the experimental update site, internal if on the Oracle network
	 */
	public static String getExperimentalUpdateSite() {
		// The full network check runs on every call, because nothing caches its result.
		if (isOnOracleNetwork()) {
			return NLS.bind(UPDATE_PROPERTIES.getProperty(KEY_UPDATE_SITE_EXPERIMENTAL_ORACLE),
					ApplicationPlugin.FULL_VERSION);
		}
		return NLS.bind(UPDATE_PROPERTIES.getProperty(KEY_UPDATE_SITE_EXPERIMENTAL),
				ApplicationPlugin.FULL_VERSION);
	}

	private static List<InetAddress> getAvailableAddresses() throws SocketException {
		List<InetAddress> addresses = new ArrayList<>();
		Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
		while (nics.hasMoreElements()) {
			NetworkInterface nic = nics.nextElement();
			// Addresses of every interface, loopback included, are flattened into one list in
			// enumeration order.
			add(nic.getInetAddresses(), addresses);
		}
		return addresses;
	}

	private static void add(Enumeration<InetAddress> inetAddresses, List<InetAddress> addresses) {
		while (inetAddresses.hasMoreElements()) {
			addresses.add(inetAddresses.nextElement());
		}
	}

	private static void fillOutDefaults(Properties updateProperties) {
		// Called only when loading fails; it puts exactly the three keys the getters read.
		updateProperties.put(KEY_UPDATE_SITE_EXPERIMENTAL, DEFAULT_UPDATE_SITE_EXPERIMENTAL);
		updateProperties.put(KEY_UPDATE_SITE_EXPERIMENTAL_ORACLE,
				DEFAULT_UPDATE_SITE_EXPERIMENTAL_ORACLE);
		updateProperties.put(KEY_UPDATE_SITE_INTERNAL, DEFAULT_UPDATE_SITE_INTERNAL);
	}
}
