package com.lansatra.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Coarse timing of long tasks, logged at FINE on the logger "com.lansatra.util.Timer". Every
 * method returns true, so calls can sit in assert statements and cost nothing unless assertions
 * are enabled.
 */
public final class Timer {

	private static final Logger LOGGER = Logger.getLogger("com.lansatra.util.Timer"); //$NON-NLS-1$
	private static long s_start = System.nanoTime();
	private static long s_last = s_start;

	private Timer() {
	}

	/**
	 * Starts a new timing run.
	 */
	public static synchronized boolean start() {
		s_start = System.nanoTime();
		s_last = s_start;
		return true;
	}

	/**
	 * Logs the time since the previous timing (or the start), labelled with what has just begun.
	 */
	public static synchronized boolean addTiming(String what) {
		long now = System.nanoTime();
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine(what + " (" + (now - s_last) / 1000000 + " ms after the previous timing)"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		s_last = now;
		return true;
	}

	/**
	 * Logs the time since start().
	 */
	public static synchronized boolean end() {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Total " + (System.nanoTime() - s_start) / 1000000 + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return true;
	}
}
