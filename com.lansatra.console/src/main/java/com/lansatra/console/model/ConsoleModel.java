package com.lansatra.console.model;

import com.lansatra.console.attribute.AttributeInfoManager;
import com.lansatra.console.attribute.AttributeMetaDataManager;
import com.lansatra.console.event.ExceptionEvent;
import com.lansatra.console.event.ExceptionListener;
import com.lansatra.console.jdp.JDPClient;
import com.lansatra.console.persistence.PersistenceSettings;
import com.lansatra.console.rjmx.RJMXConnectorModel;
import com.lansatra.console.util.PrefsToolkit;
import com.lansatra.console.util.Settings;
import com.lansatra.mc.rjmx.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This model is the main class in the model tree. 
 * It should be the only instance of it in the application.
 * One should use this class to get all information about vm's.
 *
 */
public final class ConsoleModel extends AbstractModel implements XmlEnabled {
	
	private static final String XML_COMPONENT_TAG = "console";
	private static final String XML_ELEMENT_JDP_ADRESS = "adress";
	private static final String XML_ELEMENT_JDP_PORT = "port";
	private static final String XML_TAG_JDP_CLIENT = "jdpclient";
	
	/** Property indexing the consoles version in the rjmx.properties file. */
	private static final String PROPERTY_RJMX_VERSION = "rjmx.model.version";
	private static final String DEFAULT_RJMX_VERSION = "debug";
		
	/** Default Logger for this application. */
	private static final Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx");

	/**
	 * Inner class listening for ExceptionEvents.
	 */
	private class ConsoleModelExceptionListener implements ExceptionListener {
		/**
		 * Forwards sub-model exceptions to this model's own handler, so its listeners also see
		 * errors raised by notification and connector models.
		 */
		public void handleException(ExceptionEvent e) {
			getExceptionHandler().handleException(e);
		}
	}

	/** The only instance of this class in the application. */
	private static ConsoleModel m_instance = null;
	
	/** 
	 * Gets the only instance of the ConsoleModel in the application.
	 * @return The ConsoleModel instance.
	 */
	public static ConsoleModel getInstance() {
		// Created on first call; the private constructor makes this the only way to get an
		// instance.
		if (m_instance == null) {
			m_instance = new ConsoleModel();
		}
		return m_instance;
	}
	
	/** References to the NotificationModel. */
	private NotificationModel m_notificationModel;
	private DescriptorRepository m_browserModel;
	private JDPClient m_jdpClient = new JDPClient();
	/**
	 * Static, so the loaded properties are read once and shared.
	 */
	private static Properties m_consoleProperties;

	/** ExceptionListener used when firing exceptions. */
	private ConsoleModelExceptionListener m_subModelExceptionListener = new ConsoleModelExceptionListener();
	/** Singleton; use getInstance(). */
	private ConsoleModel() {
		
	}

	private boolean m_isInitialized;

	private ConsoleModelExceptionListener getSubModelExceptionListener() {
		return m_subModelExceptionListener;
	}

	/**
	 * Sets the NotificationModel. 
	 * @param notificationModel Model to be stored by this class.
	 */
	public void setNotificationModel(NotificationModel notificationModel) {
		m_notificationModel = notificationModel;
		// Every model passed in forwards its exceptions here. Replacing the model does not
		// unregister the listener from the previous one.
		m_notificationModel.getExceptionHandler().addExceptionListener(getSubModelExceptionListener());
	}
	
	/**
	 * Creates an RJMXConnectorModel with the sent serverName and port.
	 * @param serverName Name of the server used by the connection cread.
	 * @param port Port number used by the connection cread.
	 * @return RJMXConnectorModel identifed by the serverName and port.
	 * @throws IOException if communication problems occur.
	 */
	public RJMXConnectorModel createConnectorModel(String serverName, int port) throws IOException {
		try {
			RJMXConnectorModel connectorModel = new RJMXConnectorModel(serverName, port);
			// Each new connector forwards its exceptions to this model's handler.
			connectorModel.getExceptionHandler().addExceptionListener(getSubModelExceptionListener());
			return connectorModel;
		} catch (MalformedURLException mue) {
			LOGGER.log(Level.SEVERE, "Could not form URL in ConsoleModel.createConnectorModel(serverName, port)!", mue);
			// Rethrown after logging so callers still see the failure. MalformedURLException is an
			// IOException, which matches the declared throws.
			throw mue;
		}
	}

	/**
	 * Gets the NotificationModel.
	 * @return NotificationModel maintained by this ConsoleModel.
	 */
	public NotificationModel getNotificationModel() {
		if (m_notificationModel == null) {
			// Goes through the setter so the lazily created model is also wired to the exception
			// listener.
			setNotificationModel(new NotificationModel(this));
		}
		return m_notificationModel;
	}

	/**
	 * Gets the AttributeInfoMnanager that is managing the Vm connected to
	 * by the sent RJMXConnectorModel
	 * @param connectorModel Connector connected to the VM whose attribute manager is needed.
	 * @return AttributeInfoManager used by the sent connectorModel.
	 */
	public AttributeInfoManager getAttributeManager(RJMXConnectorModel connectorModel) {
		return AttributeInfoManager.getInstance(connectorModel);
	}
	
	/**
	 * Gets the DescriptorRepository associated with this ConsoleModel.
	 * @return The associated DescriptorRepository.
	 */
	public DescriptorRepository getDescriptorRepository() {
		if (m_browserModel == null) {
			m_browserModel = new DescriptorRepository();
		}
		return m_browserModel;
	}
	
	/**
	 * Gets the JDPClient.
	 * @return The JDPClient.
	 */
	public JDPClient getJDPClient() {
		return m_jdpClient;
	}

	/**
	 * Returns the version number stored in the rjmx.properties.
	 * @return The version number stored in the rjmx.properties.
	 */
	public String getVersion() {
		return getRJMXProperties().getProperty(PROPERTY_RJMX_VERSION);
	}
	
	/**
	 * Returns the rjmx.properties associated with this console.
	 * One loads the resource from the classloader loading the ConsoleModel.
	 * @return The rjmx.properties associated with this console.
	 */
	public Properties getRJMXProperties() {
		if( m_consoleProperties == null) {			
			m_consoleProperties = new Properties();
			// The name is resolved relative to this class's package.
			InputStream is = ConsoleModel.class.getResourceAsStream("rjmx.properties");
			try {
				m_consoleProperties.load(is);
				is.close();
				// If the version holds this literal token, the default version is stored instead.
				if( "@CONSOLE_VERSION@".equals(m_consoleProperties.get(PROPERTY_RJMX_VERSION))) {
					m_consoleProperties.setProperty(PROPERTY_RJMX_VERSION, DEFAULT_RJMX_VERSION);
				}
			} catch (IOException e) {
				// After a load failure the object stays cached, possibly empty, so later calls do
				// not retry the load.
				LOGGER.log(Level.SEVERE, "Error loading console.properties file.", e);				
			}
		}
		return m_consoleProperties;
	}

	/**
	 * Exports the ConsoleModel to an XML format.
	 * @param parentNode Root XML element that should contain the
	 * 	xml-representation of this ConsoleModel.
	 */
	public void exportToXml(Element parentNode) {
		// Each component writes under a child element named by its own component tag.
		this.getPersistenceSettings().exportToXml(XmlToolkit.getOrCreateElement(parentNode, this.getPersistenceSettings().getComponentTag()));
		this.getDescriptorRepository().exportToXml(XmlToolkit.getOrCreateElement(parentNode, this.getDescriptorRepository().getComponentTag()));
		AttributeMetaDataManager.getInstance().exportToXml(XmlToolkit.getOrCreateElement(parentNode, AttributeMetaDataManager.getInstance().getComponentTag()));
		exportJDPClientToXml(this.getJDPClient(), parentNode);
	}
	
	/**
	 * Initializes the console model from a XML representation.
	 * @param rootNode Root XML element that should contain the
	 * 	xml-representation of this ConsoleModel.
	 */
	public void initializeFromXml(Element rootNode) {
			// The components and then the JDP preferences are restored before the client thread
			// starts.
			this.getPersistenceSettings().initializeFromXml(XmlToolkit.getOrCreateElement(rootNode, this.getPersistenceSettings().getComponentTag()));
			AttributeMetaDataManager.getInstance().initializeFromXml(XmlToolkit.getOrCreateElement(rootNode, AttributeMetaDataManager.getInstance().getComponentTag()));
            this.getDescriptorRepository().initializeFromXml(XmlToolkit.getOrCreateElement(rootNode, this.getDescriptorRepository().getComponentTag()));
            initializeJDPClientFromXml(this.getJDPClient(), rootNode);
            // Every call starts another thread running the same JDPClient.
            Thread t = new Thread(getJDPClient(), "[RJMX] JDP Client");
            t.start();
			// Set last, so the model counts as initialized only after every component was restored
			// and the client thread started.
			m_isInitialized = true;
	}
	
	/**
	 * Imports the JDP client settings from an XML node.
	 * @param jdpClient the client to configure.
	 * @param node the node to import from.
	 */
	protected void initializeJDPClientFromXml(JDPClient jdpClient, Element node) {
		if (node != null) {
			org.w3c.dom.Element jdpClientNode = com.lansatra.mc.common.xml.XmlToolkit.getOrCreateElement(node, XML_TAG_JDP_CLIENT);

			// The last argument is the address default. exportJDPClientToXml passes the same
			// value, so the two must change together.
			PrefsToolkit.loadXmlToProperty(
					jdpClientNode, 
					XML_ELEMENT_JDP_ADRESS, 
					"com.lansatra.console.preferences.jdp.address", 
					"232.192.1.212");
										
			// The port default is passed as a string and must match the export default.
			PrefsToolkit.loadXmlToProperty(
					jdpClientNode, 
					XML_ELEMENT_JDP_PORT, 
					"com.lansatra.console.preferences.jdp.port", 
					Integer.toString(JDPClient.DEFAULT_PORT));
        }
	}

	/**
	 * Exports the JDP client settings to an XML node.
	 * @param client the client to configure.
	 * @param node the node to export to.
	 */
	protected void exportJDPClientToXml(JDPClient client, org.w3c.dom.Element node) {
		if (node != null) {
			org.w3c.dom.Element jdpClientNode = com.lansatra.mc.common.xml.XmlToolkit.addChildElement(node, XML_TAG_JDP_CLIENT);

			PrefsToolkit.savePropertyToXml(
					jdpClientNode, 
					XML_ELEMENT_JDP_ADRESS, 
					"com.lansatra.console.preferences.jdp.address", 
					"232.192.1.212");
			
			PrefsToolkit.savePropertyToXml(
					jdpClientNode, 
					XML_ELEMENT_JDP_PORT, 
					"com.lansatra.console.preferences.jdp.port", 
					Integer.toString(JDPClient.DEFAULT_PORT));
		}
	}


	
	/**
	 * Gets the component tag associated with the ConsoleModel.
	 * @return The XML component tag used by the ConsoleModel.
	 */
	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}

	/**
	 * Checks if the console model has been initialized.
	 * @return True if it has been 	initialized.
	 */
	public synchronized boolean isInitialized() {
		return m_isInitialized;
	}
	
	public void initializeSettings(File settingsFile) throws IOException, SAXException {
		Document doc = null;
		try {
			LOGGER.info("Reading console settings from " + settingsFile);
			// An empty file starts a fresh document instead of being parsed.
			if (settingsFile.length() == 0) {
				doc = com.lansatra.mc.common.xml.XmlToolkit.createNewDocument();
			} else {
				InputStream in = new FileInputStream(settingsFile);
				try {
					InputStream buf = new BufferedInputStream(in);
					doc = XmlToolkit.loadDocumentFromStream(buf);
				} finally {
					// Closing the file stream releases the file that the buffered stream wraps.
					in.close();
				}
			}
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Failed to initialize settings from " + settingsFile, e);
			throw e;
		} catch (SAXException e) {
			LOGGER.log(Level.WARNING, "Failed to initialize settings from " + settingsFile, e);
			throw e;
		}
		initializeFromXml(doc.getDocumentElement());
	}
	
	public void exportSettings(File settingsFile) {
		try {
			Document newDoc = XmlToolkit.createNewDocument();
			Element root = newDoc.getDocumentElement();
			exportToXml(root);
			OutputStream out = new FileOutputStream(settingsFile);
			try {
			OutputStream buf = new BufferedOutputStream(out);
			try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.transform(new DOMSource(newDoc), new StreamResult(buf));
			} catch (TransformerConfigurationException e) {
				throw new RuntimeException(e);
			} catch (TransformerException e) {
				// An IOException cause is unwrapped so the outer catch passes it to the exception
				// handler. A runtime cause is rethrown unchanged.
				Throwable t = e.getCause();
				if (t instanceof IOException) {
					throw (IOException) t;
				}
				if (t instanceof RuntimeException) {
					throw (RuntimeException) t;
				}
				throw new RuntimeException(e);
			}
			// The buffer must be flushed first, because closing only the underlying stream would
			// drop buffered bytes.
			buf.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Write errors are reported through the handler, not thrown. With no listeners they
			// are only logged at FINE.
			getExceptionHandler().handleException(this, e);
		}
	}
	
	/**
	 * Restores the console model with its settings from
	 * a settings file named by the system property
	 * com.lansatra.console.settings. If the property
	 * is missing Settings.DEFAULT_SETTINGS_FILE_NAME is used as default.
	 */
    public synchronized void initializeFromSettingsFile()
    {
        // The system property overrides the default file name.
        String settingsLocation = System.getProperty("com.lansatra.console.settings");
        if (settingsLocation == null)
        {
            settingsLocation = Settings.DEFAULT_SETTINGS_FILE_NAME;
        }

        try
        {
            LOGGER.info("Reading console settings from " + settingsLocation);
            Settings.getInstance().initialize(settingsLocation);
        }
        catch (IOException e)
        {
            LOGGER.log(Level.WARNING, "Failed to initialize settings from " + settingsLocation, e);
        }
        catch (SAXException e)
        {
            LOGGER.log(Level.WARNING, "Failed to initialize settings from " + settingsLocation, e);
        }

        // This runs even when reading failed, using whatever document Settings holds.
        initializeFromXml(Settings.getInstance().getDocument().getDocumentElement());

    }

    /**
	 * Saves the settings for the console model and all it's modules
	 * through the Settings instance.
	 */
    public synchronized void saveToSettingsFile()
    {
        try
        {
            Document newDoc = XmlToolkit.createNewDocument();
            Element root = newDoc.getDocumentElement();
            this.exportToXml(root);
            Settings.getInstance().saveToFile(newDoc);
        }
        catch (IOException e)
        {
            // Save failures go to the handler rather than to the caller.
            getExceptionHandler().handleException(this, e);
        }
    }
    
    /**
	 * Gets the console log.
	 * @return The Logger used for this console.
	 */
	public static Logger getLogger()
	{
		return LOGGER;
	}
	
    /**
     * Utilities method used to retreive the PersistensSettings
     * associated whit this Persistence Framework. 
     * @return The PersistenceSettings associated with this PersistenceFramework instance.
     */
    public PersistenceSettings getPersistenceSettings() {
        // Always returns the shared default instance, not one owned by this model.
        return PersistenceSettings.getDefault();
    }

}
