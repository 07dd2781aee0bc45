package com.lansatra.mc.rjmx.services;

/**
 * Operations on the JVM of a connection.
 */
public interface IVirtualMachineService {
	/**
	 * @return the process id of the JVM, or 0 if it is not known
	 */
	int getPID();
}
