/*
 * Creates and holds one connection manager, descriptor repository, notification registry,
 * attribute meta data manager and JDP client, and ties them together: the registry gets the
 * manager, the JDP client gets the repository, and each connection of the manager gets the meta
 * data manager registered as a service. initializeSettings fills them from an XML settings file
 * and then starts the JDP client on a daemon thread; exportSettings writes the same sections back.
 * Persistence settings are not held here but come from PersistenceSettings.getDefault on each
 * call.
 */
package com.lansatra.mc.rjmx.internal;

import com.lansatra.console.jdp.JDPClient;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.ConnectionHandleEvent;
import com.lansatra.mc.rjmx.ConnectionManager;
import com.lansatra.mc.rjmx.DescriptorRepository;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandleStateListener;
import com.lansatra.mc.rjmx.IConnectionManager;
import com.lansatra.mc.rjmx.notification.internal.NotificationRegistry;
import com.lansatra.mc.rjmx.persistence.internal.PersistenceSettings;
import com.lansatra.mc.rjmx.subscription.internal.AttributeMetaDataManager;
import com.lansatra.mc.rjmx.xml.internal.XmlSerializerToolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The root of the rjmx model: connection manager, descriptor repository, notification rules,
 * attribute meta data, persistence settings and JDP discovery. The settings file holds the
 * descriptors, meta data, persistence and JDP settings.
 */
public final class RJMX {
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$
	private final static String XML_ELEMENT_CONNECTIONS = "connections"; //$NON-NLS-1$
	private final static String XML_ELEMENT_JDP_CLIENT = "jdpclient"; //$NON-NLS-1$
	private final static String XML_ELEMENT_JDP_ADDRESS = "address"; //$NON-NLS-1$
	private final static String XML_ELEMENT_JDP_PORT = "port"; //$NON-NLS-1$

	/**
	 * Field order matters: the registry and the JDP client take the manager and the repository in
	 * their constructors, so these two are created first.
	 */
	private final ConnectionManager m_connectionManager = new ConnectionManager();
	private final DescriptorRepository m_descriptorRepository = new DescriptorRepository();
	private final NotificationRegistry m_notificationRegistry = new NotificationRegistry(m_connectionManager);
	/**
	 * Gets this RJMX before the constructor body has run.
	 */
	private final AttributeMetaDataManager m_metaDataManager = new AttributeMetaDataManager(this);
	private final JDPClient m_jdpClient = new JDPClient(m_descriptorRepository);

	public RJMX() {
		// Every connection gets the meta data manager as a service before its attribute services
		// are created.
		m_connectionManager.addConnectionHandleStateListener(new IConnectionHandleStateListener() {
			public void onConnectionHandleStateChange(ConnectionHandleEvent event) {
				// Only the PreConnect state registers the service; other states are ignored here.
				if (event.getState() == ConnectionHandleEvent.State.PreConnect) {
					event.getConnectionHandle().registerService(AttributeMetaDataManager.class, m_metaDataManager);
				}
			}
		}, null);
	}

	public IConnectionManager getConnectionManager() {
		return m_connectionManager;
	}

	public DescriptorRepository getDescriptorRepository() {
		return m_descriptorRepository;
	}

	public NotificationRegistry getNotificationRepository() {
		return m_notificationRegistry;
	}

	public AttributeMetaDataManager getMetaDataManager() {
		return m_metaDataManager;
	}

	public PersistenceSettings getPersistenceSettings() {
		// Not a field: every call returns the shared default instance, so all RJMX instances see
		// the same persistence settings.
		return PersistenceSettings.getDefault();
	}

	public JDPClient getJDPClient() {
		return m_jdpClient;
	}

	/**
	 * Reads the settings file (an empty or missing file gives the defaults) and starts the JDP
	 * client.
	 */
	public void initializeSettings(File settingsFile) throws IOException {
		Document doc;
		// A missing file, a directory or a zero-length file all give an empty document, so a first
		// start reads only defaults.
		if (!settingsFile.isFile() || settingsFile.length() == 0) {
			doc = XmlToolkit.createNewDocument();
		} else {
			InputStream in = new FileInputStream(settingsFile);
			try {
				doc = XmlToolkit.loadDocumentFromStream(in);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Failed to initialize settings from " + settingsFile, e); //$NON-NLS-1$
				doc = XmlToolkit.createNewDocument();
			} finally {
				in.close();
			}
		}
		Element root = doc.getDocumentElement();
		// Persistence settings read the root itself; the meta data manager gets its own child
		// element, or null when the file has none.
		getPersistenceSettings().initializeFromXml(root);
		m_metaDataManager.initializeFromXml(XmlToolkit.getChildElementOrNull(root, m_metaDataManager
				.getComponentTag()));
		Element connections = XmlToolkit.getChildElementOrNull(root, XML_ELEMENT_CONNECTIONS);
		// Without a connections element no descriptor is added; each descriptor read is added to
		// the repository.
		if (connections != null) {
			for (Iterator iter = XmlSerializerToolkit.createConnectionDescriptorsFromXml(connections).iterator(); iter
					.hasNext();) {
				m_descriptorRepository.add((IConnectionDescriptor) iter.next());
			}
		}
		// getOrCreateElement gives an element even for a new document; each load call is given the
		// element name, the preference key and the default from JDPClient.
		Element jdpClient = XmlToolkit.getOrCreateElement(root, XML_ELEMENT_JDP_CLIENT);
		PrefsToolkit.loadXmlToProperty(jdpClient, XML_ELEMENT_JDP_ADDRESS, PreferencesKeys.PROPERTY_JDP_ADDRESS,
				JDPClient.DEFAULT_ADDRESS);
		PrefsToolkit.loadXmlToProperty(jdpClient, XML_ELEMENT_JDP_PORT, PreferencesKeys.PROPERTY_JDP_PORT, Integer
				.toString(JDPClient.DEFAULT_PORT));
		// The client starts only after the address and port are loaded; as a daemon thread it
		// doesn't keep the JVM running.
		Thread jdpThread = new Thread(m_jdpClient, "[RJMX] JDP Client"); //$NON-NLS-1$
		jdpThread.setDaemon(true);
		jdpThread.start();
	}

	/**
	 * Writes the settings; the descriptors found by JDP and the local ones are not written.
	 */
	public void exportSettings(File settingsFile) throws IOException {
		// A new document each time, so the file holds only what is written below and nothing kept
		// from the file read at start.
		Document doc = XmlToolkit.createNewDocument();
		Element root = doc.getDocumentElement();
		getPersistenceSettings().exportToXml(root);
		m_metaDataManager.exportToXml(XmlToolkit.createElement(root, m_metaDataManager.getComponentTag()));
		Element connections = XmlToolkit.createElement(root, XML_ELEMENT_CONNECTIONS);
		for (Iterator iter = m_descriptorRepository.getConnectionDescriptors().iterator(); iter.hasNext();) {
			IConnectionDescriptor descriptor = (IConnectionDescriptor) iter.next();
			// Besides the discovered and local ones, descriptors of any class other than
			// JMXConnectionDescriptor are also dropped, since only that class can be serialized
			// here.
			if (descriptor instanceof JMXConnectionDescriptor && !ConnectionDescriptorToolkit.isAutoDiscovered(descriptor)
					&& !ConnectionDescriptorToolkit.isLocal(descriptor)) {
				XmlSerializerToolkit.exportToXml((JMXConnectionDescriptor) descriptor, connections);
			}
		}
		Element jdpClient = XmlToolkit.createElement(root, XML_ELEMENT_JDP_CLIENT);
		PrefsToolkit.savePropertyToXml(jdpClient, XML_ELEMENT_JDP_ADDRESS, PreferencesKeys.PROPERTY_JDP_ADDRESS,
				JDPClient.DEFAULT_ADDRESS);
		PrefsToolkit.savePropertyToXml(jdpClient, XML_ELEMENT_JDP_PORT, PreferencesKeys.PROPERTY_JDP_PORT, Integer
				.toString(JDPClient.DEFAULT_PORT));
		// FileOutputStream replaces the old content; the document is stored as a string and
		// written as UTF-8 bytes, and the stream is closed even if the write fails.
		OutputStream out = new FileOutputStream(settingsFile);
		try {
			out.write(XmlToolkit.storeDocumentToString(doc).getBytes("UTF-8")); //$NON-NLS-1$
		} finally {
			out.close();
		}
	}
}
