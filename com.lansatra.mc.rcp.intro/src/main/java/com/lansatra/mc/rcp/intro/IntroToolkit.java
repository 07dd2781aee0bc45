/*
 * Static helpers that log intro exceptions at SEVERE level, with message and stack trace, through
 * the package-named JDK logger.
 */
package com.lansatra.mc.rcp.intro;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Collection of utility methods for the intro.
 */
class IntroToolkit {

	/**
	 * Throws so that even reflective construction fails.
	 */
	private IntroToolkit() {
		throw new AssertionError("Toolkit!");
	}

	static void logException(Exception e) {
		getLogger().log(Level.SEVERE, e.getMessage(), e);
	}

	static Logger getLogger() {
		return Logger.getLogger("com.lansatra.mc.rcp.intro");
	}
}
