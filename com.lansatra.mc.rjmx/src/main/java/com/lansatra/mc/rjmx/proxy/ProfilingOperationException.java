package com.lansatra.mc.rjmx.proxy;

public final class ProfilingOperationException extends Exception {

	private static final long serialVersionUID = 6913211898918691803L;

	/**
	 * Constructs an exception to wrap some kind of other error.
	 */
	public ProfilingOperationException(Throwable e) {
		// Exception(Throwable) sets the message to the cause's toString(), or to null when the
		// cause is null.
		super(e);
	}

}
