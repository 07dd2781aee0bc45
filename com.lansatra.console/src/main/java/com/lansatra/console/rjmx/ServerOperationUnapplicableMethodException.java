/*
 * A checked exception that only wraps a cause; RMPOperations.isTimingEnabled declares it.
 */
package com.lansatra.console.rjmx;

public class ServerOperationUnapplicableMethodException extends Exception {

	private static final long serialVersionUID = 6913211898918691803L;
	
	public ServerOperationUnapplicableMethodException(Throwable t) {
		super(t);
	}
}
