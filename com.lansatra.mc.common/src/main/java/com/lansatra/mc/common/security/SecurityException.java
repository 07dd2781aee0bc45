/*
 * Checked exception for security failures; constructors that take a cause attach it through
 * initCause instead of passing it to the superclass constructor.
 */
package com.lansatra.mc.common.security;

/**
 * Security related exception. 
 *
 */
public class SecurityException extends Exception {

	private static final long serialVersionUID = 6644781676988195632L;

	public SecurityException() {
		super();
	}

	public SecurityException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}

	public SecurityException(String message) {
		super(message);
	}

	/**
	 * The message stays null here, so only the cause carries detail.
	 */
	public SecurityException(Throwable cause) {
		initCause(cause);
	}
}
