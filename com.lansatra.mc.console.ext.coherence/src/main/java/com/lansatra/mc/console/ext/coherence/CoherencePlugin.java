/*
 * Plug-in for the cache cluster console tabs that keeps its started instance in a static field for
 * getDefault.
 */
package com.lansatra.mc.console.ext.coherence;

import com.lansatra.mc.ui.MCAbstractUIPlugin;

import org.osgi.framework.BundleContext;

/**
 * The plug-in of the console tabs for cache cluster nodes.
 */
public class CoherencePlugin extends MCAbstractUIPlugin {
	public static final String PLUGIN_ID = "com.lansatra.mc.console.ext.coherence"; //$NON-NLS-1$

	private static CoherencePlugin plugin;

	public CoherencePlugin() {
		super(PLUGIN_ID);
	}

	public static CoherencePlugin getDefault() {
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The field is set only after super.start returns and is cleared in stop before
		// super.stop, so getDefault gives null outside that span.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
