/*
 * Folder node of the connection tree that owns an ordered list of child folders and connection
 * nodes. Removing a child also purges the descriptors below it from the plug-in's descriptor
 * repository. The subtree is written and read as XML, with nested folder_node and connector_node
 * elements. setName and addChild report changes through the shared context from the base class.
 */
package com.lansatra.mc.rjmx.core.connections.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A folder node.
 */
public class ConnectionDescriptorFolderNode extends AbstractConnectionDescriptorNode {

	public final static String COMPONENT_TAG = "folder_node"; //$NON-NLS-1$
	private ArrayList<IConnectionDescriptorNode> m_children = new ArrayList<>();
	private String m_name;

	public ConnectionDescriptorFolderNode(IConnectionDescriptorNode parent,
	String name) {
		m_parent = parent;
		m_name = name;
	}

	@Override
	public IConnectionDescriptorNode addConnectionDescriptor(IConnectionDescriptor cd) {
		// The ConnectionDescriptorNode constructor also adds cd to the descriptor repository.
		IConnectionDescriptorNode node = new ConnectionDescriptorNode(this, cd);
		m_children.add(node);
		return node;
	}

	@Override
	public IConnectionDescriptorNode addFolder(String folderName) {
		IConnectionDescriptorNode node = new ConnectionDescriptorFolderNode(
		this, folderName);
		m_children.add(node);
		return node;
	}

	@Override
	public String getName() {
		return m_name;
	}

	@Override
	public void setName(String name) {
		m_name = name;
		updateTree();
	}

	@Override
	public IConnectionDescriptorNode getChildAt(int i) {
		return m_children.get(i);
	}

	@Override
	public boolean isConnectionNode() {
		return false;
	}

	/**
	 * @return if the node is a direct child of the root
	 */
	protected boolean isRootChild() {
		// True only when this folder has a parent that itself has no parent.
		if (getParent() != null && getParent().getParent() == null) {
			return true;
		}
		return false;
	}

	@Override
	public int getChildCount() {
		return m_children.size();
	}

	@Override
	public boolean isLeaf() {
		return m_children.size() <= 0;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Descriptors are removed depth first, so every descriptor below the child leaves the repository
	 * before the child is dropped.
	 */
	@Override
	public void removeChild(IConnectionDescriptorNode child) {
		removeDescriptors(child);
		m_children.remove(child);
	}

	private static void removeDescriptors(IConnectionDescriptorNode node) {
		// Only connection nodes touch the repository; folders are walked for their children.
		for (int i = 0; i < node.getChildCount(); i++) {
			removeDescriptors(node.getChildAt(i));
		}
		if (node.isConnectionNode()) {
			RJMXPlugin.getDefault().getDescriptorRepository()
			.remove(node.getConnectionDescriptor());
		}
	}

	public void exportToXml(Element parentNode) {
		// The folder name is written first, then one element per child in list order, named by the
		// child's component tag.
		XmlToolkit.setSetting(parentNode, "folder_name", getName());
		for (int i = 0; i < getChildCount(); i++) {
			IConnectionDescriptorNode child = m_children.get(i);
			Element childParent = XmlToolkit.createElement(parentNode,
					child.getComponentTag());
			child.exportToXml(childParent);
		}
	}

	@Override
	public String getComponentTag() {
		return COMPONENT_TAG;
	}

	@Override
	public void initializeFromXml(Element node) {
		// A folder directly under the root keeps a name it already has. Other folders take the XML
		// name, or the default message text when the setting is missing.
		if (m_name == null || !isRootChild()) {
			m_name = XmlToolkit.getSetting(node, "folder_name",
					Messages.JRockitBrowserFolderNode_FOLDER_NAME_DEFAULT);
		}
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node n = node.getChildNodes().item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				IConnectionDescriptorNode bnode = null;
				// A nested folder matches this class's own tag; elements with unknown names are
				// skipped.
				if (getComponentTag().equals(n.getNodeName())) {
					bnode = new ConnectionDescriptorFolderNode(
					this, null);
				} else if (ConnectionDescriptorNode.COMPONENT_TAG
				.equals(n.getNodeName())) {
					bnode = new ConnectionDescriptorNode(this,
							null);
				}
				if (bnode != null) {
					// The child joins the list before it is initialized. If initialization throws,
					// for example because a connection GUID is unknown, the error is logged and
					// the child is removed, and loading continues with the next element.
					m_children.add(bnode);
					try {
						bnode.initializeFromXml((Element) n);
					} catch (Exception e) {
						RJMXPlugin
								.getDefault()
								.getLogger()
								.log(Level.WARNING,
										Messages.JRockitBrowserFolderNode_ERROR_MESSAGE_INITIALIZING, e);
						m_children.remove(bnode);
					}
				}
			}
		}
	}

	@Override
	public void addChild(IConnectionDescriptorNode node) {
		// setParent detaches the node from any previous parent, which removes its descriptors
		// there, so they are added back to the repository below.
		node.setParent(this);
		m_children.add(node);
		for (final Iterator<IConnectionDescriptor> iter = getConnectionDescriptors(node).iterator(); iter
		.hasNext();) {
			RJMXPlugin.getDefault().getDescriptorRepository()
			.add(iter.next());
		}
		// Only refreshTree is called here; action enablement is not recomputed.
		getNodeStructureChangeContext().refreshTree();
	}

	@Override
	public IConnectionDescriptor getConnectionDescriptor() {
		// Folders carry no descriptor.
		return null;
	}

}
