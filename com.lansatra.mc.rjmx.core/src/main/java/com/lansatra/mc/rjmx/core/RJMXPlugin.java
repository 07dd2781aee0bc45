/*
 * Eclipse plug-in activator that builds the RJMX core model when the bundle starts, saves it when
 * the bundle stops, and hands its parts to the rest of the program. start creates the RJMX object
 * and gives its notification repository a trigger factory, then loads settings and triggers. It
 * also hooks master-password changes and connection events, registers the contributed metadata
 * providers and loads the connection descriptor tree; stop saves preferences, triggers and
 * settings back. The static plugin field holds the running instance for getDefault, and getService
 * returns the shared internal objects by class.
 */
package com.lansatra.mc.rjmx.core;

import com.lansatra.console.jdp.JDPClient;
import com.lansatra.mc.common.security.IMasterPasswordChangedListener;
import com.lansatra.mc.common.security.SecurityManagerFactory;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.core.MCVersion;
import com.lansatra.mc.rjmx.ConnectionHandleEvent;
import com.lansatra.mc.rjmx.DescriptorRepository;
import com.lansatra.mc.rjmx.IConnectionHandleStateListener;
import com.lansatra.mc.rjmx.IConnectionManager;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorRepository;
import com.lansatra.mc.rjmx.core.internal.MBeanService;
import com.lansatra.mc.rjmx.core.internal.PersistenceSettingsManager;
import com.lansatra.mc.rjmx.core.internal.TriggerModel;
import com.lansatra.mc.rjmx.core.triggers.extension.internal.TriggerFactory;
import com.lansatra.mc.rjmx.internal.RJMX;
import com.lansatra.mc.rjmx.notification.internal.NotificationRegistry;
import com.lansatra.mc.rjmx.persistence.internal.PersistenceSettings;
import com.lansatra.mc.rjmx.subscription.IMRIMetaDataProviderService;
import com.lansatra.mc.rjmx.subscription.internal.AttributeMetaDataManager;
import com.lansatra.mc.rjmx.subscription.internal.DefaultAttributeInfoService;

import java.io.File;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

public final class RJMXPlugin extends Plugin {

	/**
	 * Also the prefix of the metadata provider extension point id read in addMetaDataProviders.
	 */
	private static final String PLUGIN_ID = "com.lansatra.mc.rjmx.core";
	private final static Logger LOGGER = Logger.getLogger(PLUGIN_ID);
	public final static String PREFERENCE_ATTRIBUTE_VALUES_PER_CHART = "attributes.per.chart";
	/**
	 * Used when the stored chart limit is absent or zero, and installed as the preference default.
	 */
	public final static int DEFAULT_ATTRBUTES_VALUES_PER_CHART = 100000;
	/**
	 * Set in start and cleared in stop, so getDefault returns null outside that window.
	 */
	private static RJMXPlugin plugin;
	private ConnectionDescriptorRepository connectionDescriptorRepository;
	private RJMX rjmx;
	private ScopedPreferenceStore preferenceStore;
	private TriggerModel triggerModel;
	private File rjmxSettingsFile;
	private PersistenceSettingsManager m_persistenceSettingsManager;
	private IMasterPasswordChangedListener m_passwordListener;

	public RJMXPlugin() {
		super();
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned before the rest of start because code reached from here calls getDefault. For
		// example, the connection nodes built while loading the descriptor tree register their
		// descriptors through this instance.
		plugin = this;
		// getPersistenceDirectory falls back to the workspace directory when the persist folder
		// cannot be created, so a directory is always set.
		PersistenceSettings.setDefaultDirectory(getPersistenceDirectory());
		rjmx = new RJMX();
		TriggerFactory triggerFactory = new TriggerFactory();
		// The factory is initialized before it is handed to the notification repository.
		triggerFactory.initializeFactory();
		rjmx.getNotificationRepository().setFactory(triggerFactory);
		// The file name carries the full version, so settings written by one version are not read
		// by another.
		rjmxSettingsFile = getConsoleModelSettingsFile();
		rjmx.initializeSettings(rjmxSettingsFile);
		triggerModel = new TriggerModel();
		triggerModel.doLoad();
		((PersistenceSettingsManager) getService(
				PersistenceSettingsManager.class)).initPersistenceSettings();
		// Any master password change clears the passwords held in the descriptor repository. The
		// listener is kept in a field so that stop can unregister the same object.
		m_passwordListener = new IMasterPasswordChangedListener() {
			@Override
			public void passwordChanged(int type) {
				rjmx.getDescriptorRepository().clearPasswords();
			}
		};
		SecurityManagerFactory.getSecurityManager()
				.addMasterPasswordChangedListener(m_passwordListener);
		// Every connection gets the MBean service the console tabs look up.
		rjmx.getConnectionManager().addConnectionHandleStateListener(new IConnectionHandleStateListener() {
			@Override
			public void onConnectionHandleStateChange(ConnectionHandleEvent event) {
				// Only PostConnect events register the service; events in other states are
				// ignored.
				if (event.getState() == ConnectionHandleEvent.State.PostConnect) {
					event.getConnectionHandle().registerService(IMBeanService.class,
							new MBeanService(event.getConnectionHandle()));
				}
			}
		}, null);
		// A CoreException from creating a provider class propagates out of start.
		addMetaDataProviders();
		connectionDescriptorRepository = new ConnectionDescriptorRepository();
		connectionDescriptorRepository.loadSettings();
		// Writes the chart limit only if no value is stored, and always installs it as the
		// default.
		setPreferenceIfNotExist(PREFERENCE_ATTRIBUTE_VALUES_PER_CHART,
				DEFAULT_ATTRBUTES_VALUES_PER_CHART);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The store exists only if getPreferenceStore was called; start always calls it through
		// setPreferenceIfNotExist.
		if (preferenceStore != null) {
			preferenceStore.save();
		}
		triggerModel.doSave();
		// Writes back to the same versioned file that start read.
		rjmx.exportSettings(rjmxSettingsFile);
		SecurityManagerFactory.getSecurityManager()
				.removeMasterPasswordChangedListener(m_passwordListener);
		plugin = null;
		super.stop(context);
		// rjmx is cleared after super.stop. From then on getConnectionManager,
		// getDescriptorRepository and the rjmx-backed getService branches throw
		// NullPointerException.
		rjmx = null;
	}

	private File getConsoleModelSettingsFile() {
		// For a full version V this yields "rjmx.V.xml" inside the workspace directory.
		String rjmxSettingsFileName = new StringBuilder()
				.append("rjmx.")
				.append(MCVersion.getFullVersion()).append(".xml")
				.toString();
		return new File(CorePlugin.getDefault().getWorkspaceDirectory(),
				rjmxSettingsFileName);
	}

	private File getPersistenceDirectory() {
		// The directory is the state location plus "persist". An existing folder is reused, and a
		// newly made one is rechecked for existence. Otherwise a warning goes to standard output
		// and the workspace directory is returned.
		File persistenceDirectory = new File(getStateLocation().toFile(),
				"persist");
		try {
			if (persistenceDirectory.exists()) {
				return persistenceDirectory;
			}
			if (persistenceDirectory.mkdir()) {
				if (persistenceDirectory.exists()) {
					return persistenceDirectory;
				}
			}
		} catch (Exception e) {
			// Not able to create persistence directory
		}
		// Failed to create persistence directory, use workspace directory
		System.out
				.print(new StringBuilder().append("Warning! Persistence directory ")
						.append(persistenceDirectory.getAbsolutePath())
						.append(" could not be created").toString());
		System.out.println(new StringBuilder()
				.append("Will use workspace direcory ")
				.append(CorePlugin.getDefault().getWorkspaceDirectory())
				.append(" for persistence instead.").toString());
		return CorePlugin.getDefault().getWorkspaceDirectory();
	}

	/**
	 * Adds the meta data providers contributed to the extension point
	 * com.lansatra.mc.rjmx.core.metadataproviders (elements "provider" with a "class").
	 */
	private void addMetaDataProviders() throws CoreException {
		// Each contributed element is instantiated from its "class" attribute. A class that does
		// not implement IMRIMetaDataProviderService causes a ClassCastException here.
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
				PLUGIN_ID + ".metadataproviders");
		for (int i = 0; i < elements.length; i++) {
			DefaultAttributeInfoService.addMetaDataProvider((IMRIMetaDataProviderService) elements[i]
					.createExecutableExtension("class"));
		}
	}

	public static RJMXPlugin getDefault() {
		return plugin;
	}

	/**
	 * Synchronized so that concurrent first calls share a single store, which is kept in instance
	 * scope under the bundle's symbolic name.
	 */
	public synchronized IPreferenceStore getPreferenceStore() {
		if (null == preferenceStore) {
			IScopeContext scope = new InstanceScope();
			preferenceStore = new ScopedPreferenceStore(scope,
					getBundle().getSymbolicName());
		}
		return preferenceStore;
	}

	private ConnectionDescriptorRepository getBrowserModelInternal() {
		return connectionDescriptorRepository;
	}

	private PersistenceSettingsManager getPersistenceSettingsManagerInternal() {
		// Built on first request and then reused; unlike getPreferenceStore, this is not
		// synchronized.
		if (null == m_persistenceSettingsManager) {
			m_persistenceSettingsManager = new PersistenceSettingsManager(
					getPreferenceStore(), rjmx.getPersistenceSettings());
		}
		return m_persistenceSettingsManager;
	}

	public Logger getLogger() {
		return LOGGER;
	}

	private TriggerModel getTriggerModelInternal() {
		return triggerModel;
	}

	private AttributeMetaDataManager getMetaDataManagerInternal() {
		return rjmx.getMetaDataManager();
	}

	public IConnectionManager getConnectionManager() {
		return rjmx.getConnectionManager();
	}

	public DescriptorRepository getDescriptorRepository() {
		return rjmx.getDescriptorRepository();
	}

	public Object getService(Class<?> clazz) {
		// Keys are compared by identity, so subclasses or interfaces of these types do not match;
		// any other class returns null.
		if (clazz == NotificationRegistry.class) {
			return rjmx.getNotificationRepository();
		} else if (clazz == JDPClient.class) {
			return rjmx.getJDPClient();
		} else if (clazz == PersistenceSettings.class) {
			return rjmx.getPersistenceSettings();
		} else if (clazz == PersistenceSettingsManager.class) {
			return getPersistenceSettingsManagerInternal();
		} else if (clazz == AttributeMetaDataManager.class) {
			return getMetaDataManagerInternal();
		} else if (clazz == ConnectionDescriptorRepository.class) {
			return getBrowserModelInternal();
		} else if (clazz == TriggerModel.class) {
			return getTriggerModelInternal();
		}
		return null;
	}

	public int getMaxAttributesPerCharT() {
		int attributes = getPreferenceStore()
				.getInt(PREFERENCE_ATTRIBUTE_VALUES_PER_CHART);
		// A result of 0 means nothing usable is stored. For example, an unset key with no default
		// reads 0 and returns 100000; a stored 500 is read again and returned.
		if (attributes == 0) {
			return DEFAULT_ATTRBUTES_VALUES_PER_CHART;
		}
		return getPreferenceStore()
				.getInt(PREFERENCE_ATTRIBUTE_VALUES_PER_CHART);
	}

	public void setMaximumAttributesPerChart(int attributes) {
		getPreferenceStore().setValue(PREFERENCE_ATTRIBUTE_VALUES_PER_CHART,
				attributes);
	}

	protected void setPreferenceIfNotExist(String name, int value) {
		// A user's stored value survives a restart, because only a missing key is written; the
		// default is refreshed every time.
		if (!getPreferenceStore().contains(name)) {
			getPreferenceStore().setValue(name, value);
		}
		getPreferenceStore().setDefault(name, value);
	}
}
