/*
 * A checked exception thrown by the flight recorder service operations, optionally carrying the
 * underlying failure as its cause.
 */
package com.lansatra.mc.rjmx.services.flr;

/**
 * A flight recorder operation failed.
 */
public class FlightRecorderException extends Exception {
	private static final long serialVersionUID = 1L;

	public FlightRecorderException(String message) {
		super(message);
	}

	public FlightRecorderException(String message, Throwable cause) {
		super(message, cause);
	}
}
