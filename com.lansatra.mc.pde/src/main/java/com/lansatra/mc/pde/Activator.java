package com.lansatra.mc.pde;

import org.eclipse.core.runtime.Plugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class Activator extends Plugin {
	// The shared instance.
	private static Activator plugin;
	/**
	 * The NON-NLS marker keeps this identifier out of translated string lists.
	 */
	public static final String PLUGIN_ID = "com.lansatra.mc.pde"; //$NON-NLS-1$
	/**
	 * The constructor.
	 */
	public Activator() {
		plugin = this;
	}
	/**
	 * Returns the shared instance.
	 */
	public static Activator getDefault() {
		// Returns the static field, so this is null until something assigns it.
		return plugin;
	}
}
