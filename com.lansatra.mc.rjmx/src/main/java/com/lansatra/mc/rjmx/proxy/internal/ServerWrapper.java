package com.lansatra.mc.rjmx.proxy.internal;

import com.lansatra.mc.rjmx.internal.RJMXConnection;
import com.lansatra.mc.rjmx.proxy.IProxyNames;
import com.lansatra.mc.rjmx.proxy.IProxyOperations;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;

/**
 * Picks the names and operations strategies for a connected JVM. A JVM with the JRockit console
 * MBean gets the JRockit strategies, any other JVM the standard ones.
 */
public final class ServerWrapper {
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$

	private ServerWrapper() {
	}

	public static IProxyOperations getOperations(RJMXConnection connection) throws IOException {
		if (!connection.isConnected(null)) {
			throw new IOException("Not connected while resolving the proxy operations!"); //$NON-NLS-1$
		}
		if (isJRockit(connection)) {
			return new JMXP28Operations(connection);
		}
		return new UnknownOperations(connection);
	}

	public static IProxyNames getNames(RJMXConnection connection) {
		String version = getVersion(connection);
		if (connection.isConnected(null) && isJRockit(connection)) {
			return new JMXR28Names(version);
		}
		return new UnknownNames(version);
	}

	private static String getVersion(RJMXConnection connection) {
		try {
			return connection.getAttribute(new ObjectName("java.lang:type=Runtime"), "VmVersion").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Error resolving JVM version attribute!", e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Looks up the console MBean and tries to create it when it is not registered.
	 */
	private static boolean isJRockit(RJMXConnection connection) {
		try {
			try {
				connection.getMBeanInfo(JMXR28Names.MXBEAN_CONSOLE);
			} catch (InstanceNotFoundException e) {
				connection.getMBeanServer().createMBean("bea.jrockit.management.JRockitConsole", null); //$NON-NLS-1$
			}
			return true;
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "Could not create the console MBean, not a JRockit.", e); //$NON-NLS-1$
			return false;
		}
	}
}
