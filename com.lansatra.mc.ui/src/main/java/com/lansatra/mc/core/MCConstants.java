package com.lansatra.mc.core;

/**
 * Constants shared by the UI of the program.
 */
public final class MCConstants {
	/**
	 * Shown where a value is not available.
	 */
	public static final String NOT_AVAILABLE = "N/A"; //$NON-NLS-1$

	private MCConstants() {
	}
}
