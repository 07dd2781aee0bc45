package com.lansatra.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Prints debug information through the logger named after this package, at level FINE.
 */
public final class DebugPrinter {
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.common.util"); //$NON-NLS-1$

	private DebugPrinter() {
	}

	public static void exception(Throwable t) {
		LOGGER.log(Level.FINE, t.getMessage(), t);
	}
}
