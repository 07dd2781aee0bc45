/*
 * Overrides the process ID lookup to read a dedicated Runtime MBean attribute instead of parsing
 * the platform Runtime name.
 */
package com.lansatra.mc.rjmx.proxy.internal;

import com.lansatra.mc.rjmx.internal.RJMXConnection;

import java.util.logging.Level;

import javax.management.ObjectName;

public class JMXP28Operations extends JMXR27Operations
{
	public JMXP28Operations(RJMXConnection connection)
	{
		super(connection);
	}
	/**
	 * Reads ProcessID as an Integer; any failure is logged at FINEST and gives 0, with no fallback
	 * to the inherited name parsing.
	 */
	public int getPID()
	{
		try {
			return ((Integer)getAttribute(new ObjectName("bea.jrockit.management:type=Runtime"), "ProcessID")).intValue(); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			LOGGER.log(Level.FINEST, "Could not retrieve PID in " + getClass().getName(), e);
		}
		return 0;
	}
}
