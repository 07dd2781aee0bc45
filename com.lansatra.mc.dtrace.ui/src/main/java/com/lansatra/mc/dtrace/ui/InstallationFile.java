/*
 * Describes one file to copy out of an OSGi bundle: the bundle symbolic name and resource path it
 * is read from, the file name it is written under, a description and a required flag. Callers
 * check resourceExists before asking getResourceStream for the bytes, which returns null when the
 * bundle is absent.
 */
package com.lansatra.mc.dtrace.ui;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class InstallationFile
{
	private final boolean m_required;
	
	final String resourceBundleId;
	final String resourceName;
	public final String destinationName;
	final String description;

	public InstallationFile(String resourceBundleId, String resourceName, String destinationName, String description, boolean required)
	{
		this.resourceBundleId = resourceBundleId;
		this.resourceName = resourceName;
		this.destinationName = destinationName;
		this.description = description;
		m_required = required;
	}
	
	private Bundle getBundle()
	{
		return Platform.getBundle(resourceBundleId);
	}
	
	/**
	 * True whenever the bundle is installed; the resource path itself is not looked up here.
	 */
	public boolean resourceExists()
	{
		if (getBundle() != null) {
			return true;
		}
		return false;
	}
	
	InputStream getResourceStream() throws IOException
	{
		Bundle bundle = getBundle();
		if (bundle != null) {
			return FileLocator.openStream(bundle, new Path(resourceName), false);
		}
		return null;
	}

	boolean isRequired()
	{
		return m_required;
	}
}
