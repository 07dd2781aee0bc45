/*
 * Menu action for the general update site. The constructor sets label and icon, and the overrides
 * give the base UpdatesAction its job message, site name and URL.
 */
package com.lansatra.mc.rcp.application.update;

import com.lansatra.mc.rcp.application.ApplicationPlugin;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper class to find updates for non-JVM-specific updates.
 */
public class MCUpdatesAction extends UpdatesAction {

	/**
	 * Override key for the base site; any value set here is parsed directly as the URL.
	 */
	private static final String PROPERTY_KEY_OVERRIDE = "com.lansatra.mc.updatesite.base"; //$NON-NLS-1$

	/**
	 * Instantiate this class
	 */
	public MCUpdatesAction() {
		super();
		setText(Messages.UPDATES_LABEL);
		setImageDescriptor(ApplicationPlugin.getImageDescriptor("/icons/usearch_obj.gif")); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	protected String getJobMessage() {
		return "Looking for updates to JRMC..."; //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	protected String getUpdateSiteName() {
		return "JRockit Mission Control Update Site"; //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	protected URL getUpdateSiteURL() throws MalformedURLException {
		if (System.getProperty(PROPERTY_KEY_OVERRIDE) != null) {
			return new URL(System.getProperty(PROPERTY_KEY_OVERRIDE));
		}
		// Without the override, the URL is built inline from ApplicationPlugin.VERSION rather than
		// the FULL_VERSION the toolkit sites use, and no properties file is read.
		return new URL("http://ftp.internal.corp.example/jrmc/updatesites/" + ApplicationPlugin.VERSION + "/"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
