package com.lansatra.mc.core.misc;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Set-up of Swing components embedded in SWT.
 */
public final class SwingSupport {
	public static final boolean IS_WINDOWS = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH) //$NON-NLS-1$ //$NON-NLS-2$
			.startsWith("windows"); //$NON-NLS-1$
	private static boolean s_initialized;

	private SwingSupport() {
	}

	/**
	 * Sets the look and feel of the system once, so that Swing parts look like the SWT ones.
	 */
	public static synchronized void initLookAndFeel() {
		if (s_initialized) {
			return;
		}
		s_initialized = true;
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			Logger.getLogger(SwingSupport.class.getName()).log(Level.FINE, "Could not set the look and feel", e); //$NON-NLS-1$
		}
	}
}
