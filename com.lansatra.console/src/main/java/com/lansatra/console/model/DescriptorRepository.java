package com.lansatra.console.model;

import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.mc.rjmx.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Maintains a model of connections known to the Console. Each connection
 * entry in the model is represented by a ConnectionDescriptor, keyed by its UID.
 */
public class DescriptorRepository implements XmlEnabled {
	
	/**
	 * Used as a key when storing data under this XmlEnabled component.
	 */
	public static final String XML_COMPONENT_TAG = "browser_model_root";

	/**
	 * Used as a key when storing data under this XmlEnabled component.
	 */
	public static final String XML_ATTRIBUTE_LAST_UID = "lastUid";

	/**
	 * Keyed by getUID(). getConnectionDescriptorByUID looks up with a Long, so it only hits if the
	 * keys are Longs.
	 */
	private Map connectionDescriptors = new HashMap();

	/**
	 * Initialize the DescriptorRepository from an XML structure.
	 */
	public void initializeFromXml(Element node) {
		
		// Update the descriptor UID counter.
		String uidString = node.getAttribute(XML_ATTRIBUTE_LAST_UID);
		// A missing attribute reads as an empty string, which leaves the counter unchanged. A
		// non-numeric value throws NumberFormatException.
		if (uidString.length() > 0) {
			// Advances the counter by the value that exportToXml wrote from getNextUID.
			ConnectionDescriptor.incrementNextUIDBy(new Long(uidString));
		}

		// Restore stored connections.
		List nodes = com.lansatra.mc.common.xml.XmlToolkit
				.getChildNodesByTag(node, "connection");
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			ConnectionDescriptor properties = ConnectionDescriptor.createFromXml((Element) iter.next());
			// add ignores null. A descriptor whose UID is already present replaces the earlier
			// entry.
			this.add(properties);
		}
	}

	/**
	 * Export the DescriptorRepository to an XML structure.
	 * JDP-discovered and local connections are not exported.
	 */
	public void exportToXml(Element parentNode) {
		// The counter is written as an attribute, so import can advance it before restoring
		// connections.
		parentNode.setAttribute(XML_ATTRIBUTE_LAST_UID, Long.toString(ConnectionDescriptor.getNextUID()));
		for (Iterator iter = getConnectionDescriptors().iterator(); iter.hasNext();) {
			ConnectionDescriptor descriptor = (ConnectionDescriptor) iter.next();
			Map info = descriptor.getExtendedInfo();
			// The JDP flag counts only when its value parses as true, ignoring case. A local
			// connection is recognised just by the presence of a pid key.
			boolean isJDP = info.containsKey("com.lansatra.connectioninfo.jdp.discovered") && Boolean.valueOf((String)info.get("com.lansatra.connectioninfo.jdp.discovered")).booleanValue();
			boolean isLocal = info.containsKey("com.lansatra.connectioninfo.pid");
			
			if( !isLocal && !isJDP) {
				descriptor.exportToXml(parentNode);
			}
		}
	}

	/**
	 * Gets the component tag associated with this DescriptorRepository.
	 */
	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}


	/**
	 * Get all ConnectionDescriptors known the this.
	 * @return all ConnectionDescriptors known the this.
	 */
	public Collection getConnectionDescriptors() {
		// This is a live view of the map values: removing through it removes from the repository,
		// and changing the map while iterating fails fast.
		return connectionDescriptors.values();
	}

	/**
	 * Get a ConnectionDescriptor with specified uid.
	 * @param uid The uid of the ConnectionDescriptor of interrest.
	 */
	public ConnectionDescriptor getConnectionDescriptorByUID(Long uid) {
		// A null UID always yields null, even if an entry is stored under a null key.
		if (uid == null) {
			return null;
		}
		return (ConnectionDescriptor) connectionDescriptors.get(uid);
	}

	/**
	 * Checks if a certain ConnectionDescriptor is known
	 * to this DescriptorRepository.
	 * 
	 * @return true if it is known to this container.
	 */
	public boolean contains(ConnectionDescriptor descriptor) {
		// This is a linear search using the descriptors' equals.
		return getConnectionDescriptors().contains(descriptor);
	}
	
	/**
	 * Remove this ConnectionDescriptor from this DescriptorRepository.
	 */
	public void remove(ConnectionDescriptor connectionDescriptor) {
		connectionDescriptors.remove(connectionDescriptor.getUID());
	}
	
	/**
	 * Add this ConnectionDescriptor to this DescriptorRepository.
	 */
	public void add(ConnectionDescriptor descriptor) {
		if (descriptor != null) {
			connectionDescriptors.put(descriptor.getUID(), descriptor);
		}
	}
	
	/**
	 * Finds a ConnectionDescriptor whos getConnectionName() 
	 * matches connectionName. Returns null if no ConnectionDescriptor was
	 * found.
	 * 
	 * @param connectionName The name of the connection to look for.
	 */
	public ConnectionDescriptor findDescriptorByConnectionName(String connectionName) {
		for (Iterator iter = getConnectionDescriptors().iterator(); iter.hasNext();) {
			ConnectionDescriptor connectionDescriptor = (ConnectionDescriptor) iter.next();
			// When several descriptors share a name, the one returned depends on HashMap iteration
			// order.
			if (connectionDescriptor.getConnectionName().equals(connectionName)) {
				return connectionDescriptor;
			}
		}
		return null;
	}


}
