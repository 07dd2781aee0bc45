/*
 * Concrete operations for a JVM of unknown type. It keeps the inherited version lookup and
 * unsupported stubs.
 */
package com.lansatra.mc.rjmx.proxy.internal;

import com.lansatra.mc.rjmx.internal.RJMXConnection;

import java.io.IOException;

/**
 * Operates a non-JRockit.
 */
public class UnknownOperations extends StandardJMXOperations {

	public UnknownOperations(RJMXConnection connection) {
		super(connection);
	}

	/**
	 * Unlike the inherited stubs, these throw with no message.
	 */
	public String getThreadStackDump() throws IOException, UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	public String runCtrlBreakHandlerWithResult(String arg) throws IOException, UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}	
}
