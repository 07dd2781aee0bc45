package com.lansatra.mc.jra.ui.preferences;

/**
 * The preference keys used by the plugin.
 */
public interface PrefsKeys {

	/**
	 * The key to determine whether tabs without information are shown or not.
	 */
	public final static String SHOW_TABS_WITHOUT_INFO = "show.tabs.without.info"; //$NON-NLS-1$

	/**
	 * The key to determine whether the CCE information is shown or not.
	 */
	public final static String ENABLE_CCE_INFO = "enable.cce.info"; //$NON-NLS-1$

	/**
	 * The key to determine whether to automatically continue loading a
	 * recording. Otherwise ask the user.
	 */
	public final static String AUTO_CONTINUE_LOADING = "automatically.continue.loading"; //$NON-NLS-1$
}
