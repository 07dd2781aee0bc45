/*
 * Writes the plugin's default preference values into the default scope, which is used when no user
 * value has been stored for a key.
 */
package com.lansatra.mc.latency.ui.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;

public class Initializer extends AbstractPreferenceInitializer implements PreferenceKeys {
	/**
	 * Public and mutable; its value of one million is read when the defaults are written, so
	 * changing it later does not alter defaults already written.
	 */
	public static int MAX_EVENT_WITHOUT_ASKING = 1000000;

	public void initializeDefaultPreferences() {
		IScopeContext scope = new DefaultScope();

		IEclipsePreferences topNode = scope.getNode("com.lansatra.mc.latency.ui");  //$NON-NLS-1$

		initializeGeneralPrefs(topNode);
	}

	private void initializeGeneralPrefs(IEclipsePreferences defaults) {
		defaults.putBoolean(SHOW_RANGE_SELECTOR_AT_BOTTOM, false);
		defaults.put(USE_LATENCY_PERSPECTIVE, UNKNOWN);
		defaults.putDouble(PREF_THRESHOLD, 20);
		defaults.putDouble(PREF_SEED, 4711);
		defaults.putInt(PREF_EVENT_BEFORE_SHOWING_FILTER_DIALOG, MAX_EVENT_WITHOUT_ASKING);
	}
}
