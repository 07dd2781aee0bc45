/*
 * Plug-in activator that keeps the running instance and derives the application's version strings
 * from its own bundle's OSGi version.
 */
package com.lansatra.mc.rcp.application;

import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;

/**
 * The plug-in class of the application.
 */
public class ApplicationPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.lansatra.mc.rcp.application"; //$NON-NLS-1$

	/**
	 * Read once when the class loads; VERSION joins its major, minor and micro parts with dots and
	 * drops the qualifier that FULL_VERSION keeps.
	 */
	private static final Version BUNDLE_VERSION = FrameworkUtil.getBundle(ApplicationPlugin.class).getVersion();

	/**
	 * The version of the application, major.minor.micro.
	 */
	public static final String VERSION = BUNDLE_VERSION.getMajor() + "." + BUNDLE_VERSION.getMinor() + "." //$NON-NLS-1$ //$NON-NLS-2$
			+ BUNDLE_VERSION.getMicro();

	/**
	 * The version of the application, including the qualifier.
	 */
	public static final String FULL_VERSION = BUNDLE_VERSION.toString();

	/**
	 * Set by the constructor, which the framework runs on activation; getDefault returns null
	 * before that.
	 */
	private static ApplicationPlugin m_plugin;

	public ApplicationPlugin() {
		m_plugin = this;
	}

	public static ApplicationPlugin getDefault() {
		return m_plugin;
	}

	public static Logger getLogger() {
		// The logger is named after the plug-in id, so every caller shares the same logger.
		return Logger.getLogger(PLUGIN_ID);
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is resolved inside this plug-in's bundle.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
