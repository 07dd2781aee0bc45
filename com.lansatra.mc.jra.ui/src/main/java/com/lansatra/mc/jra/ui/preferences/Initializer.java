/*
 * Writes default values for the three general preference keys into the default scope of the
 * plugin's node. The preference store falls back to these defaults whenever no other value has
 * been set for a key.
 */
package com.lansatra.mc.jra.ui.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * Class used to initialize default preference values.
 */
public class Initializer extends AbstractPreferenceInitializer implements PrefsKeys {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		IScopeContext scope = new DefaultScope();
		// These defaults only reach the page and the tabs if this node name matches the node
		// behind the plugin's preference store.
		IEclipsePreferences topNode = scope.getNode("com.lansatra.mc.jra.ui"); //$NON-NLS-1$
		initializeGeneralPrefs(topNode);
	}

	private void initializeGeneralPrefs(IEclipsePreferences defaults) {
		defaults.putBoolean(SHOW_TABS_WITHOUT_INFO, false);
		// With this default off, the process tab stays disabled until the user turns the option
		// on.
		defaults.putBoolean(ENABLE_CCE_INFO, false);
		defaults.putBoolean(AUTO_CONTINUE_LOADING, true);
	}

}
