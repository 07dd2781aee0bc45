package com.lansatra.common.jdp;

/**
 * Thrown by a server when the information asked for is not available on its platform.
 */
public class NotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotAvailableException(String message) {
		super(message);
	}
}
