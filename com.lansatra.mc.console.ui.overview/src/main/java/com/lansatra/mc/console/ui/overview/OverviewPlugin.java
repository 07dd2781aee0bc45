package com.lansatra.mc.console.ui.overview;

import com.lansatra.mc.ui.MCAbstractUIPlugin;

import org.osgi.framework.BundleContext;

/**
 * The plug-in of the overview tab of the console; its preference store keeps the layout of the tab.
 */
public class OverviewPlugin extends MCAbstractUIPlugin {
	public static final String PLUGIN_ID = "com.lansatra.mc.console.ui.overview"; //$NON-NLS-1$

	private static OverviewPlugin plugin;

	public OverviewPlugin() {
		super(PLUGIN_ID);
	}

	public static OverviewPlugin getDefault() {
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
