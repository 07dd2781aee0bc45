/*
 * Shared base for nodes in the connection descriptor tree: it keeps the parent link, computes
 * depth, adapts nodes through the platform adapter manager and collects the descriptors of a
 * subtree. A single static NodeStructureChangeContext is shared by every node. It must be set
 * before updateTree runs, and it refreshes the tree and recomputes action enablement.
 */
package com.lansatra.mc.rjmx.core.connections.internal;

import com.lansatra.mc.rjmx.IConnectionDescriptor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Platform;

/**
 * Holds common implementations for a connection descriptor node.
 */
public abstract class AbstractConnectionDescriptorNode
		implements IConnectionDescriptorNode {

	protected IConnectionDescriptorNode m_parent;
	private static NodeStructureChangeContext nodeStructureChangeContext;

	@Override
	public IConnectionDescriptorNode getParent() {
		return m_parent;
	}

	@Override
	public void setParent(IConnectionDescriptorNode node) {
		// The old parent drops this node first; a folder parent also removes this subtree's
		// descriptors from the repository.
		if (m_parent != null) {
			m_parent.removeChild(this);
		}
		m_parent = node;
	}

	public void removeFromParent() {
		// Throws NullPointerException when called on a node without a parent.
		m_parent.removeChild(this);
		updateTree();
	}

	/**
	 * The root is level 0 and each step down adds one, so a connection inside a folder under the
	 * root is level 2.
	 */
	public int getLevel() {
		if (m_parent == null) {
			return 0;
		}
		return m_parent.getLevel() + 1;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);

	}

	protected void updateTree() {
		getNodeStructureChangeContext().refreshTree();
		getNodeStructureChangeContext().recomputeActionEnablement();
	}

	/**
	 * Scans the <code>IConnectionDescriptorNode</code> tree for
	 * <code>IConnectionDescriptor</code> instances and returns a set with all
	 * matches.
	 * 
	 * @param node
	 *            Node to scan for connection nodes.
	 * @return A set of instances.
	 */
	public static Set<IConnectionDescriptor> getConnectionDescriptors(
			IConnectionDescriptorNode node) {
		HashSet<IConnectionDescriptor> answer = new HashSet<>();
		getConnectionDescriptors(node, answer);
		return answer;
	}

	public static void getConnectionDescriptors(IConnectionDescriptorNode node,
			HashSet<IConnectionDescriptor> set) {
		// Folders recurse into every child; a connection node contributes its descriptor, and the
		// set drops duplicates.
		if (!node.isConnectionNode()) {
			int size = node.getChildCount();
			for (int i = 0; i < size; i++) {
				getConnectionDescriptors(node.getChildAt(i), set);
			}
		} else {
			set.add(node.getConnectionDescriptor());
		}
	}

	public static void setNodeStructureChangeContext(
			NodeStructureChangeContext nodeStructureChangeContext) {
		AbstractConnectionDescriptorNode.nodeStructureChangeContext = nodeStructureChangeContext;
	}

	public static NodeStructureChangeContext getNodeStructureChangeContext() {
		return nodeStructureChangeContext;
	}

}
