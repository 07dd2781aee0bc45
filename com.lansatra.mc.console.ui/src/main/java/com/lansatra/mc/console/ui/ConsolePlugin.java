package com.lansatra.mc.console.ui;

import com.lansatra.mc.ui.MCAbstractUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.BundleContext;

/**
 * The console plug-in: the console editor, its tab extension point and the console preferences.
 */
public class ConsolePlugin extends MCAbstractUIPlugin {
	public static final String PLUGIN_ID = "com.lansatra.mc.console.ui"; //$NON-NLS-1$

	/**
	 * Preference key prefix of the profiler polling interval in milliseconds.
	 */
	public static final String PROFILING_UPDATE_INTERVAL = "console.ui.profiling.update.interval."; //$NON-NLS-1$

	private static ConsolePlugin plugin;

	public ConsolePlugin() {
		super(PLUGIN_ID);
	}

	public static ConsolePlugin getDefault() {
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		IPreferenceStore store = getPreferenceStore();
		store.setDefault(PROFILING_UPDATE_INTERVAL, 1000);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * The console tab extension point is named after this: "com.lansatra.mc.console.ui.consoleTabs".
	 */
	@Override
	public String getPluginName() {
		return PLUGIN_ID;
	}
}
