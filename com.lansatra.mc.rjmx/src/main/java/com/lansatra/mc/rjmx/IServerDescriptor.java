package com.lansatra.mc.rjmx;

import com.lansatra.mc.common.jvm.JVMDescriptor;

/**
 * Describes the server (JVM) a connection handle is connected to.
 */
public interface IServerDescriptor {
	String getDisplayName();

	String getGUID();

	/**
	 * @return what is known of the JVM, or null if it could not be read
	 */
	JVMDescriptor getJvmInfo();
}
