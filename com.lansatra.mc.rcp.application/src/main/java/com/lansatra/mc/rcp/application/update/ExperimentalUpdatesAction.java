/*
 * Menu action for experimental updates. The constructor sets its label and icon, and the overrides
 * give the base UpdatesAction its job message, site name and site URL.
 */
package com.lansatra.mc.rcp.application.update;

import com.lansatra.mc.rcp.application.ApplicationPlugin;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper class to find updates for experimental versions
 */
public class ExperimentalUpdatesAction extends UpdatesAction {

	/**
	 * System property whose value, when set, replaces the site URL the toolkit would choose.
	 */
	private static final String PROPERTY_KEY_OVERRIDE = "com.lansatra.mc.updatesite.experimental"; //$NON-NLS-1$

	/**
	 * Instantiate this class
	 */
	public ExperimentalUpdatesAction() {
		super();
		setText(Messages.UPDATES_EXPERIMENTAL_LABEL);
		setImageDescriptor(ApplicationPlugin.getImageDescriptor("/icons/usearch_obj.gif")); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	protected String getJobMessage() {
		return "Looking for experimental updates..."; //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	protected String getUpdateSiteName() {
		return "JRockit Mission Control Experimental Update Site"; //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	@Override
	protected URL getUpdateSiteURL() throws MalformedURLException {
		// A set but malformed value throws MalformedURLException here rather than falling back to
		// the toolkit URL.
		if (System.getProperty(PROPERTY_KEY_OVERRIDE) != null) {
			return new URL(System.getProperty(PROPERTY_KEY_OVERRIDE));
		}
		return new URL(UpdatesToolkit.getExperimentalUpdateSite());
	}
}
