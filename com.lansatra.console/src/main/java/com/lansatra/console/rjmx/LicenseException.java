/*
 * A checked exception that holds only a message; the Throwable constructor copies the cause's
 * message and does not keep the cause itself.
 */
package com.lansatra.console.rjmx;

public class LicenseException extends Exception {

	private static final long serialVersionUID = 135081138559457627L;

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(Throwable cause) {
		super(cause.getMessage());
	}

}
