/*
 * Bundle activator for the server information tab. start publishes the running instance through
 * getDefault and stop clears it again, so getDefault returns null before start and after stop.
 */
package com.lansatra.mc.console.ui.information;

import com.lansatra.mc.ui.MCAbstractUIPlugin;

import org.osgi.framework.BundleContext;

/**
 * The plug-in of the server information tab of the console.
 */
public class ServerInformationPlugin extends MCAbstractUIPlugin {
	public static final String PLUGIN_ID = "com.lansatra.mc.console.ui.information"; //$NON-NLS-1$

	private static ServerInformationPlugin plugin;

	public ServerInformationPlugin() {
		super(PLUGIN_ID);
	}

	public static ServerInformationPlugin getDefault() {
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
