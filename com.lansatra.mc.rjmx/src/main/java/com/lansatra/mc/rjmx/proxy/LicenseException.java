/*
 * Checked license-failure exception; the Throwable constructor keeps only the cause's message, not
 * the cause.
 */
package com.lansatra.mc.rjmx.proxy;

public final class LicenseException extends Exception {
	private static final long serialVersionUID = 135081138559457627L;

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(Throwable cause) {
		super(cause.getMessage());
	}

}
