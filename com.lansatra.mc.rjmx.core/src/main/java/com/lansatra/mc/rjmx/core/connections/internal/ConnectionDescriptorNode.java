/*
 * Leaf node of the connection tree that wraps one connection descriptor and tracks the connection
 * handlers open for it. The descriptor is added to the plug-in's descriptor repository when the
 * node is built or given a new descriptor, and the node is saved to and restored from XML by the
 * descriptor's GUID. Requests to add a folder or a descriptor are forwarded to the parent folder.
 * A static weak map records which node each adapter came from, so that a holder of the adapter can
 * find the node again.
 */
package com.lansatra.mc.rjmx.core.connections.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;

/**
 * A connection node.
 */
public class ConnectionDescriptorNode extends AbstractConnectionDescriptorNode {

	/**
	 * Entries disappear once an adapter is no longer strongly reachable; all access holds the
	 * class lock.
	 */
	private static final Map<Object, ConnectionDescriptorNode> adapterToConnectionNode = new WeakHashMap<>();

	public final static String COMPONENT_TAG = "connector_node"; //$NON-NLS-1$
	private List<IConnectionHandler> m_connectionHandlers = new ArrayList<>();
	private IConnectionDescriptor m_connectionProperties;

	public ConnectionDescriptorNode(IConnectionDescriptorNode parent,
	IConnectionDescriptor connectionProperties) {
		m_parent = parent;
		m_connectionProperties = connectionProperties;
		RJMXPlugin.getDefault().getDescriptorRepository()
		.add(m_connectionProperties);
	}

	@Override
	public IConnectionDescriptorNode addConnectionDescriptor(IConnectionDescriptor props) {
		RJMXPlugin.getDefault().getDescriptorRepository().add(props);
		// The parent folder creates the new sibling node, and that node's constructor adds props
		// to the repository as well.
		return m_parent.addConnectionDescriptor(props);
	}

	@Override
	public IConnectionDescriptorNode addFolder(String folderName) {
		return m_parent.addFolder(folderName);
	}

	@Override
	public String getName() {
		// The displayed name comes from the descriptor.
		return getConnectionDescriptor().getName();
	}

	@Override
	public void setName(String name) {
		// ConnectionDescriptorToolkit.rename returns a descriptor, and that descriptor replaces
		// the one held.
		m_connectionProperties = ConnectionDescriptorToolkit.rename(
				getConnectionDescriptor(), name);
	}

	@Override
	public IConnectionDescriptorNode getChildAt(int i) {
		return null;
	}

	@Override
	public boolean isConnectionNode() {
		return true;
	}

	@Override
	public IConnectionDescriptor getConnectionDescriptor() {
		return m_connectionProperties;
	}

	@Override
	public int getChildCount() {
		return 0;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public void removeChild(IConnectionDescriptorNode child) {
		// Nothing.
	}

	public void exportToXml(Element parentNode) {
		// Only the GUID is written, so the descriptor itself must already be in the repository
		// when the XML is loaded.
		XmlToolkit.setSetting(parentNode, "uid",
				m_connectionProperties.getGUID()); //$NON-NLS-1$
	}

	@Override
	public String getComponentTag() {
		return COMPONENT_TAG;
	}

	@Override
	public void initializeFromXml(Element node) throws Exception {
		// A missing uid reads as "-1". When no descriptor has the GUID, the exception lets the
		// folder loader log and drop this node.
		String guid = XmlToolkit.getSetting(node, "uid",
				"-1"); //$NON-NLS-1$  //$NON-NLS-2$
		m_connectionProperties = RJMXPlugin.getDefault()
				.getDescriptorRepository()
				.getConnectionDescriptorByGUID(guid);
		if (m_connectionProperties == null) {
			throw new Exception(
			NLS.bind(
			Messages.JRockitBrowserConnectionNode_EXCEPTION_MESSAGE_NO_CONNECTOR_WITH_ID,
			guid));
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object getAdapter(Class adapterClass) {
		Object myAdapter = super.getAdapter(adapterClass);
		if (myAdapter == null) {
			return null;
		}
		// Remember which node an adapter came from, so that the node can be
		// found again from the adapter. An equal key already in the map is
		// reused, so that all equal adapters map to the same instance.
		synchronized (ConnectionDescriptorNode.class) {
			// When an equal adapter is already a key, that existing key object is reused, so the
			// map keeps one key for equal adapters. The put then points the key at this node, so
			// the most recent node to adapt wins.
			if (adapterToConnectionNode.get(myAdapter) != null) {
				for (Iterator i = adapterToConnectionNode.keySet()
						.iterator(); i
						.hasNext();) {
					final Object key = i.next();
					if (myAdapter.equals(key)) {
						myAdapter = key;
						break;
					}
				}
			}
			adapterToConnectionNode.put(myAdapter, this);
		}
		return myAdapter;
	}

	/**
	 * @param adapter
	 *            an adapter from a connection descriptor node.
	 * @return the node the adapter came from if it is still known, otherwise
	 *         null.
	 */
	public static synchronized ConnectionDescriptorNode getConnectionNodeFor(
	Object adapter) {
		return adapterToConnectionNode.get(adapter);
	}

	public synchronized void addConnectionHandler(IConnectionHandler handler) {
		m_connectionHandlers.add(handler);
		// The tree is refreshed only when the first handler is added, that is, when the count goes
		// from 0 to 1.
		if (m_connectionHandlers.size() == 1) {
			updateTree();
		}
	}

	public synchronized void removeConnectionHandler(IConnectionHandler handler) {
		if (m_connectionHandlers.remove(handler)) {
			// The tree is refreshed again only when the last handler goes, taking the count back
			// to 0.
			if (getConnectionHandlers().size() == 0) {
				updateTree();
			}
		}
	}

	public synchronized boolean isConnected() {
		// The node counts as connected if at least one of its handlers reports a connection.
		if (m_connectionHandlers.isEmpty()) {
			return false;
		}
		for (final Iterator<IConnectionHandler> iter = m_connectionHandlers
		.iterator(); iter.hasNext();) {
			if (iter.next().isConnected()) {
				return true;
			}
		}
		return false;
	}

	public synchronized List<IConnectionHandler> getConnectionHandlers() {
		// Returns a copy, so callers can iterate over it without holding this node's lock.
		return new ArrayList<>(m_connectionHandlers);
	}

	@Override
	public void setConnectionDescriptor(IConnectionDescriptor connectorProperties) {
		// The new descriptor is added to the repository and the tree is refreshed.
		m_connectionProperties = connectorProperties;
		RJMXPlugin.getDefault().getDescriptorRepository()
				.add(m_connectionProperties);
		updateTree();
	}

}
