package com.lansatra.mc.rjmx.ui.internal;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Loads the Swing classes that the charts and dials use in a background thread, so that an editor
 * whose connection is being made opens without waiting for them.
 */
public final class InternalToolkit {
	private static Thread preloader;

	private InternalToolkit() {
	}

	/**
	 * Starts the preloading once; later calls do nothing.
	 */
	public static synchronized void preloadSwing() {
		if (preloader == null) {
			preloader = new Thread("Swing preloader") { //$NON-NLS-1$
				@Override
				public void run() {
					UIManager.getLookAndFeel();
					new JPanel().getPreferredSize();
				}
			};
			preloader.setDaemon(true);
			preloader.start();
		}
	}

	public static void waitUntilSwingPreloaded() {
		Thread thread;
		synchronized (InternalToolkit.class) {
			thread = preloader;
		}
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Logger.getLogger("com.lansatra.mc.rjmx.ui").log(Level.FINE, "Interrupted while preloading", e); //$NON-NLS-1$ //$NON-NLS-2$
				Thread.currentThread().interrupt();
			}
		}
	}
}
