/*
 * Menu action for internal updates, built like the experimental one: the constructor sets label
 * and icon, and the overrides give the base UpdatesAction its job message, site name and URL.
 */
package com.lansatra.mc.rcp.application.update;

import com.lansatra.mc.rcp.application.ApplicationPlugin;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper class to find updates for internal versions
 */
public class InternalUpdatesAction extends UpdatesAction {

	/**
	 * System property that, when set, supplies the site URL in place of the toolkit's internal
	 * site.
	 */
	private static final String PROPERTY_KEY_OVERRIDE = "com.lansatra.mc.updatesite.internal"; //$NON-NLS-1$

	/**
	 * Instantiate this class
	 */
	public InternalUpdatesAction() {
		super();
		setText(Messages.UPDATES_INTERNAL_LABEL);
		setImageDescriptor(ApplicationPlugin.getImageDescriptor("/icons/usearch_obj.gif")); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	protected String getJobMessage() {
		return "Looking for Oracle internal updates..."; //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	protected String getUpdateSiteName() {
		return "Mission Control Oracle Internal Update Site"; //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	protected URL getUpdateSiteURL() throws MalformedURLException {
		if (System.getProperty(PROPERTY_KEY_OVERRIDE) != null) {
			return new URL(System.getProperty(PROPERTY_KEY_OVERRIDE));
		}
		// No network check happens here: the toolkit just fills the full version into the internal
		// site template.
		return new URL(UpdatesToolkit.getInternalUpdateSite());
	}
}
