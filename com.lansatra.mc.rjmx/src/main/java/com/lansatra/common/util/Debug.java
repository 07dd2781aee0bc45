package com.lansatra.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug print outs of a module, logged at level FINE through the logger named after the module.
 */
public final class Debug {
	private final static String DEFAULT_MODULE = "com.lansatra.common.util"; //$NON-NLS-1$

	private Debug() {
	}

	public static void println(String message) {
		println(DEFAULT_MODULE, message);
	}

	public static void println(String module, String message) {
		Logger.getLogger(module).log(Level.FINE, message);
	}

	/**
	 * @param source
	 *            the object (or class) printing, prefixed to the message
	 */
	public static void println(String module, Object source, String message) {
		println(module, source + ": " + message); //$NON-NLS-1$
	}
}
