package com.lansatra.mc.dtrace.ui;

import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.dtrace.events.code.Configuration;
import com.lansatra.mc.ui.MCAbstractUIPlugin;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.osgi.framework.BundleContext;

/**
 * The plug-in of the DTrace user interface. It keeps the wizard's configuration (the event script,
 * its compiled model and the values last entered), which is stored in the plug-in's state folder
 * between sessions.
 */
public class DTraceUIPlugin extends MCAbstractUIPlugin {
	public static final String PLUGIN_ID = "com.lansatra.mc.dtrace.ui"; //$NON-NLS-1$
	private static final String CONFIGURATION_FILE = "configuration.xml"; //$NON-NLS-1$

	private static DTraceUIPlugin s_plugin;
	private Configuration m_configuration;

	public DTraceUIPlugin() {
		super(PLUGIN_ID);
	}

	public static DTraceUIPlugin getDefault() {
		return s_plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		s_plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		try {
			saveConfiguration();
		} finally {
			s_plugin = null;
			super.stop(context);
		}
	}

	/**
	 * @return the configuration of the recording wizard, read from the state folder on first use
	 */
	public synchronized Configuration getConfiguration() {
		if (m_configuration == null) {
			m_configuration = loadConfiguration();
		}
		return m_configuration;
	}

	private Configuration loadConfiguration() {
		File file = getConfigurationFile();
		if (file.isFile()) {
			try {
				return PersistenceToolkit.createObjectFromFile(Configuration.class, file);
			} catch (IOException | RuntimeException e) {
				getLogger().log(Level.WARNING, "Could not read the DTrace configuration " + file, e); //$NON-NLS-1$
			}
		}
		return new Configuration();
	}

	private synchronized void saveConfiguration() {
		if (m_configuration != null) {
			File file = getConfigurationFile();
			try {
				PersistenceToolkit.exportObjectToFile(m_configuration, file);
			} catch (IOException e) {
				getLogger().log(Level.WARNING, "Could not save the DTrace configuration " + file, e); //$NON-NLS-1$
			}
		}
	}

	private File getConfigurationFile() {
		return getStateLocation().append(CONFIGURATION_FILE).toFile();
	}
}
