package com.lansatra.console.rjmx;

import com.lansatra.console.event.ExceptionEvent;
import com.lansatra.console.model.ConsoleModel;

import java.io.IOException;
import java.util.logging.Level;

import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;
import javax.security.auth.login.FailedLoginException;

/**
 * A detection class that will figure out how to connect to JRockit R26- and R27- JVMs.
 * Since the JVM version isn't known before the first connection is made, the concrete JMX
 * wrapper classes can't be known before there is a connection. This class wraps the JMX
 * connection and figures out how to connect on first use.
 */
public class ServerWrapper {
	/** The names strategies are created lazily on the first call to getNames. */
	static ServerNames jmxR26Names;
	static ServerNames jmxR27Names;
	static ServerNames rmpNames;
	
	/**
	 * No instances; every member is static.
	 */
	private ServerWrapper() {}

	/**
	 * Gets the suitable operations strategy object.
	 * 
	 * @param connection a connection to the JVM to configure
	 * 
	 * @return the operations strategy from {@link JMXR26Operations} or {@link JMXR27Operations}
	 * or {@link RMPOperations} depending on the JVM
	 */
	protected static ServerOperations getOperations(RJMXConnection connection) throws IOException {
		// An IOException while reading the service URL leaves the protocol null, which falls
		// through to the connection and version checks below.
		final String protocol = getProtocol(connection);
		if(connection== null)
			throw new NullPointerException("The connection may not be null.");
		
		// RMP connections are decided by protocol alone, without querying any attribute.
		if(protocol != null && protocol.equals("rmp")) {
			return new RMPOperations(connection);
		} else if(!connection.isConnected(null)) {
			ConsoleModel.getLogger().log(Level.SEVERE, "Not connected while resolving ServerNames!");
			return new RMPOperations(connection);
		}
		
		try {
			String version = connection.getAttribute(new ObjectName(//$NON-NLS-1$
					"java.lang:type=Runtime"), "VmVersion").toString(); //$NON-NLS-1$
			// Characters 1 to 3 of the version pick the release, e.g. "R26.4.0" gives "26.". A
			// version shorter than four characters throws, is logged below and yields R27.
			if(version.substring(1,4).equals("26.")) { //$NON-NLS-1$
				return new JMXR26Operations(connection);
			}
		} catch (Exception e) {
			ConsoleModel.getLogger().log(Level.SEVERE, "Error resolving JVM version attribute!", e); //$NON-NLS-1$
		}
		
		// Anything that isn't R26, including a failed version lookup, is treated as R27.
		return new JMXR27Operations(connection);
	}	

	private static String getProtocol(RJMXConnection connection) {
		String protocol = null;
		try {
			protocol = connection.getDescriptor().getJMXServiceURL().getProtocol();
		} catch (IOException e) {}
		return protocol;
	}

	/**
	 * Gets the suitable names strategy object.
	 * 
	 * @param connection a connection to the JVM to configure
	 * 
	 * @return the names strategy from {@link JMXR26Names} or {@link JMXR27Names}
	 * or {@link RMPNames} depending on the JVM
	 */
	protected static ServerNames getNames(RJMXConnection connection) {

		// All three are created together, so testing one of them is enough.
		if(jmxR27Names == null) {
			jmxR26Names = new JMXR26Names();
			jmxR27Names = new JMXR27Names();
			rmpNames = new RMPNames();
		}
		
		if(getProtocol(connection) != null && getProtocol(connection).equals("rmp")) {
			return rmpNames;
		} else if(!connection.isConnected(null)) {
			ConsoleModel.getLogger().log(Level.SEVERE, "Not connected while resolving ServerNames!");
			return rmpNames;
		}
		
		try {
			String version = connection.getAttribute(new ObjectName(//$NON-NLS-1$
					"java.lang:type=Runtime"), "VmVersion").toString(); //$NON-NLS-1$
			if(version.substring(1,4).equals("26.")) { //$NON-NLS-1$
				return jmxR26Names;
			}
		} catch (Exception e) {
			ConsoleModel.getLogger().log(Level.SEVERE, "Error resolving JVM version attribute!", e); //$NON-NLS-1$
		}
		
		// Only the R27 path tries to make sure the console MBean exists. A failure there is logged
		// and doesn't change the returned names.
		tryLoadingJRockitSpecificMBeans(connection);
		
		return jmxR27Names;
	}


	/**
	 * Looks up the console MBean and creates it only when it isn't registered. Any other failure,
	 * including one from createMBean, is logged at INFO rather than thrown.
	 */
	private static void tryLoadingJRockitSpecificMBeans(
			RJMXConnection connection) {
		try {
			try {
				connection.getMBeanInfo(new ObjectName(JMXR27Names.JROCKIT_NAMESPACE+":type=JRockitConsole")); //$NON-NLS-1$
			} catch (InstanceNotFoundException infe) {
				connection.createMBean("bea.jrockit.management.JRockitConsole", null); //$NON-NLS-1$
			}
		} catch (Exception e) {
			ConsoleModel.getLogger().log(Level.INFO,
					"Could not create the console MBean. You're probably running against a Sun JVM.", e); //$NON-NLS-1$
		}
	}

	/** 
	 * Handles an exception thrown when the jmx connection was established
	 * 
	 * @param catcher the object which first caught the exception
	 * @param t the thrown exception
	 * @param connectorModel the current connector model
	 */
	public static void handleConnectionException(Object catcher, Throwable t, RJMXConnectorModel connectorModel) {
		// Only the message differs by exception type. Every case goes to the connector model's
		// exception handler with the catcher as the source.
		if ((t instanceof FailedLoginException) || (t instanceof SecurityException)) {
			connectorModel.getExceptionHandler().handleException(new ExceptionEvent(catcher, t, "User authentication failed for " //$NON-NLS-1$
																	+ connectorModel.getConnectionDescriptor().getConnectionName() + ". " //$NON-NLS-1$
																	+ "The username and/or password provided is probably incorrect." //$NON-NLS-1$
																	)
			);
		} else if (t instanceof IOException) {
			connectorModel.getExceptionHandler().handleException(new ExceptionEvent(catcher, t, "Could not connect to " //$NON-NLS-1$
																	+ connectorModel.getConnectionDescriptor().getConnectionName() + "!" //$NON-NLS-1$
																)
			);
		} else {
			connectorModel.getExceptionHandler().handleException(new ExceptionEvent(catcher, t, "Unexpected exception @ " //$NON-NLS-1$
																	+ connectorModel.getConnectionDescriptor().getConnectionName() + " : " //$NON-NLS-1$
																	+ t.getMessage()
																)
			);
		}		
	}
}
