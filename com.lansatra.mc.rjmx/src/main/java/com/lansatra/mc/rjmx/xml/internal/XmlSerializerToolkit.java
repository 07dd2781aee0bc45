/*
 * Converts attribute descriptors and JMX connection descriptors to and from DOM elements through
 * XmlToolkit. Reading gathers child settings into a JMXDescriptorBuilder, and when the service URL
 * is missing or bad it logs and returns null; the list reader keeps such nulls in place. Writing a
 * connection emits its UID, URL, name and password settings, then runs clearCredentials on the
 * descriptor, and only after that writes its environment and extended properties. Password fields
 * are written and read only when the export flag is true.
 */
package com.lansatra.mc.rjmx.xml.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.JMXDescriptorBuilder;
import com.lansatra.mc.rjmx.internal.JMXConnectionDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.remote.JMXServiceURL;

import org.w3c.dom.Element;

public class XmlSerializerToolkit {

	private static final Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx");
	
	/**
	 * Tag of the child that exportToXml creates for an attribute; createAttributeDescriptorFromXml
	 * expects to be handed that child element, not its parent.
	 */
	public static final String COMPONENT_TAG_AttributeDescriptor = "AttributeName";

	public static final String XML_COMPONENT_TAG = "connection";
	public static final String XML_ELEMENT_CONNECTION_NAME = "connection_name";
	public static final String XML_ELEMENT_JMX_SERVICE_URL = "jmx_service_url";
	public static final String XML_ELEMENT_ENVIRONMENT = "environment";
	public static final String XML_ELEMENT_EXTENDED_INFO = "extended_info";
	public static final String XML_ELEMENT_PASSWORD_EXPORT = "export";
	public static final String XML_ELEMENT_PASSWORD_ENCRYPTION_SCHEME = "encryption_scheme";
	public static final String XML_ELEMENT_PASSWORD_ENCRYPTED = "encrypted_password";
	public static final String XML_ELEMENT_UID = "uid";
	
	
	
	
	private XmlSerializerToolkit() {
		// Reachable only through reflection; it stops this static utility class from being
		// instantiated.
		throw new AssertionError("You should not instantiate this class!");
	}
	
	public static void exportToXml(AttributeDescriptor descriptor, Element parentNode) {
		Element element = XmlToolkit.createElement(parentNode, XmlSerializerToolkit.COMPONENT_TAG_AttributeDescriptor);
		XmlToolkit.setStringValue(element, descriptor.getQualifiedName());
	}
	

	public static AttributeDescriptor createAttributeDescriptorFromXml(Element parentNode) {
		String qualifiedName = XmlToolkit.getStringValue(parentNode);
		return AttributeDescriptor.createFromQualifiedName(qualifiedName);
	}
	
	public static JMXConnectionDescriptor createConnectionDescriptorFromXml(Element node) {
		JMXDescriptorBuilder builder = new JMXDescriptorBuilder();
		// Read up front but checked and applied only in the try block below, after every other
		// setting is already on the builder.
		String jmxServiceURL = XmlToolkit.getSetting(node, XmlSerializerToolkit.XML_ELEMENT_JMX_SERVICE_URL, null);
		// The presence test comes first, so a connection without an environment section leaves the
		// builder's environment untouched.
		if	(XmlToolkit.getFirstChildNodeByTag(node, XmlSerializerToolkit.XML_ELEMENT_ENVIRONMENT) != null) {
			Map environment = (Map)XmlToolkit.getNameTypeValue(node, XmlSerializerToolkit.XML_ELEMENT_ENVIRONMENT);
			if (environment != null) {
				builder.environment(environment);
			}
		}
		if	(XmlToolkit.getFirstChildNodeByTag(node, XmlSerializerToolkit.XML_ELEMENT_EXTENDED_INFO) != null) {
			Map extendedInfo = (Map)XmlToolkit.getNameTypeValue(node, XmlSerializerToolkit.XML_ELEMENT_EXTENDED_INFO);
			if (extendedInfo != null) {
				builder.extendedProperties(extendedInfo);
			}
		}
		builder.name(XmlToolkit.getSetting(node, XmlSerializerToolkit.XML_ELEMENT_CONNECTION_NAME, null));
		// An absent export setting defaults to "false", so such elements skip the password fields
		// entirely.
		boolean exportingPassword = XmlToolkit.parseBoolean(XmlToolkit.getSetting(node, XmlSerializerToolkit.XML_ELEMENT_PASSWORD_EXPORT, "false"));
		builder.exportPassword(exportingPassword);
		if (exportingPassword) {
			// The encrypted password is read from CDATA, matching setSettingAsCData on export.
			builder.encryptedPassword(XmlToolkit.getSettingFromCData(node, XmlSerializerToolkit.XML_ELEMENT_PASSWORD_ENCRYPTED,null), XmlToolkit.getSetting(node, XmlSerializerToolkit.XML_ELEMENT_PASSWORD_ENCRYPTION_SCHEME, null));
		}
		builder.GUID(XmlToolkit.getSetting(node, XmlSerializerToolkit.XML_ELEMENT_UID, null));
		// A missing or malformed service URL, or a NumberFormatException while building, makes this
		// log and return null instead of throwing.
		try {
			if (jmxServiceURL == null) {
				throw new MalformedURLException("No service URL in connection element"); //$NON-NLS-1$
			}
			builder.url(new JMXServiceURL(jmxServiceURL));
			return (JMXConnectionDescriptor)builder.build();
		} catch (NumberFormatException e) {
			LOGGER.log(Level.SEVERE , "Could not create descriptor from XML!", e);
			return null;
		} catch (MalformedURLException e) {
			LOGGER.log(Level.SEVERE , "Could not create descriptor from XML!", e);
			return null;
		}
	}

	public static List createConnectionDescriptorsFromXml(Element node) {
		// A connection that fails to parse is added as null, so the result has one entry per
		// connection child and callers must skip nulls.
		List nodes = XmlToolkit.getChildNodesByTag(node, XmlSerializerToolkit.XML_COMPONENT_TAG);
		List result = new ArrayList();
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			Element e = (Element) iter.next();
			JMXConnectionDescriptor descriptor = createConnectionDescriptorFromXml(e);
			result.add(descriptor);
        }
		return result;
	}
	
	/*
	 * Exports a connection descriptor to XML and clears its stored credentials.
	 */
	public static void exportToXml(JMXConnectionDescriptor descriptor, Element parentNode) {
		Element connectionNode = XmlToolkit.createElement(parentNode, XmlSerializerToolkit.XML_COMPONENT_TAG);
		XmlToolkit.setSetting(connectionNode, XmlSerializerToolkit.XML_ELEMENT_UID, descriptor.getGUID());

		try {
			// If the URL cannot be built, the setting is left out after logging, and reading this
			// element back yields a null descriptor.
			XmlToolkit.setSetting(connectionNode, XmlSerializerToolkit.XML_ELEMENT_JMX_SERVICE_URL, descriptor.createJMXServiceURL().toString());
		} catch (IOException ioe) {
			LOGGER.log(Level.SEVERE, "Trying to persist a connection descriptor for which there is no service URL!", ioe);
		}
		XmlToolkit.setSetting(connectionNode, XmlSerializerToolkit.XML_ELEMENT_CONNECTION_NAME, descriptor.getName());
		if (descriptor.isExportingPassword()) {
			// The flag becomes "true" only together with an encrypted password and a scheme;
			// without a scheme it is "false" even when the descriptor exports its password.
			if (ConnectionDescriptorToolkit.getEncryptionScheme(descriptor) != null) {
				// Read here, before clearCredentials() below, which removes keys with this prefix.
				String encryptedPassword = (String)descriptor.getExtendedProperties().get("com.lansatra.connectioninfo.password.encrypted"); //$NON-NLS-1$
				XmlToolkit.setSettingAsCData(connectionNode, XmlSerializerToolkit.XML_ELEMENT_PASSWORD_ENCRYPTED, encryptedPassword);
				XmlToolkit.setSetting(connectionNode, XmlSerializerToolkit.XML_ELEMENT_PASSWORD_EXPORT, "true");
				XmlToolkit.setSetting(connectionNode, XmlSerializerToolkit.XML_ELEMENT_PASSWORD_ENCRYPTION_SCHEME, ConnectionDescriptorToolkit.getEncryptionScheme(descriptor));
			} else {
				XmlToolkit.setSetting(connectionNode, XmlSerializerToolkit.XML_ELEMENT_PASSWORD_EXPORT, "false");
			}
		} else {
			XmlToolkit.setSetting(connectionNode, XmlSerializerToolkit.XML_ELEMENT_PASSWORD_EXPORT, "false");
		}

		// Runs before the environment and extended properties are serialized, so those sections
		// are written after its removals.
		clearCredentials(descriptor);
		
		XmlToolkit.setNameTypeValue(connectionNode, XmlSerializerToolkit.XML_ELEMENT_ENVIRONMENT, descriptor.getEnvironment());
		XmlToolkit.setNameTypeValue(connectionNode, XmlSerializerToolkit.XML_ELEMENT_EXTENDED_INFO, descriptor.getExtendedProperties());
	}

	private static void clearCredentials(JMXConnectionDescriptor descriptor) {
		// Holds the descriptor's monitor, so code that also synchronizes on the descriptor sees
		// the array and both maps changed as one step.
		synchronized (descriptor) {
			String[] credentials = ConnectionDescriptorToolkit.getCredentials(descriptor);
			if(credentials != null) {
				// Only the second slot of the returned array is set to null; a null array is
				// skipped.
				credentials[1]=null;
 			}
			descriptor.getEnvironment().remove("java.naming.security.credentials");
			// Drop password and cached entries from the extended properties
			for (Iterator  iter = descriptor.getExtendedProperties().keySet().iterator(); iter.hasNext(); ) {
				String key=(String)iter.next();
				if (key.startsWith("com.lansatra.connectioninfo.password.") || 
					key.contains(".cache.")) {
					// Removing through the iterator rather than the map avoids
					// ConcurrentModificationException during the key-set walk in standard maps; a
					// key such as "x.cache.y" is removed because it contains ".cache.".
					iter.remove();
				}
			}
		}
	}
}
