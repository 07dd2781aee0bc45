/*
 * Activator of the threads tab bundle. start stores the instance in a static field that getDefault
 * returns, and stop clears that field, so getDefault returns null before start and after stop.
 */
package com.lansatra.mc.console.ui.threads;

import com.lansatra.mc.ui.MCAbstractUIPlugin;

import org.osgi.framework.BundleContext;

/**
 * The plug-in of the threads tab of the console.
 */
public class ThreadsPlugin extends MCAbstractUIPlugin {
	public static final String PLUGIN_ID = "com.lansatra.mc.console.ui.threads"; //$NON-NLS-1$

	private static ThreadsPlugin plugin;

	public ThreadsPlugin() {
		super(PLUGIN_ID);
	}

	public static ThreadsPlugin getDefault() {
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
