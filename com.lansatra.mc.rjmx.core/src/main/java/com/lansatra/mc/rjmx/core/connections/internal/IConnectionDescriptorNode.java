package com.lansatra.mc.rjmx.core.connections.internal;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.rjmx.IConnectionDescriptor;

import org.eclipse.core.runtime.IAdaptable;

/**
 * A node of the connection browser tree: a folder, or a connection holding a connection
 * descriptor.
 */
public interface IConnectionDescriptorNode extends XmlEnabled, IAdaptable {
	IConnectionDescriptorNode getParent();

	void setParent(IConnectionDescriptorNode node);

	void removeFromParent();

	/**
	 * @return the depth of the node, 0 for the root
	 */
	int getLevel();

	String getName();

	void setName(String name);

	IConnectionDescriptorNode getChildAt(int index);

	int getChildCount();

	boolean isLeaf();

	boolean isConnectionNode();

	/**
	 * @return the node created for the descriptor
	 */
	IConnectionDescriptorNode addConnectionDescriptor(IConnectionDescriptor descriptor);

	/**
	 * @return the folder node created
	 */
	IConnectionDescriptorNode addFolder(String folderName);

	/**
	 * Moves a node here; a connection node adds it to its folder.
	 */
	default void addChild(IConnectionDescriptorNode node) {
		getParent().addChild(node);
	}

	void removeChild(IConnectionDescriptorNode child);

	/**
	 * @return the descriptor of a connection node, null for a folder
	 */
	IConnectionDescriptor getConnectionDescriptor();

	/**
	 * Only a connection node holds a descriptor.
	 */
	default void setConnectionDescriptor(IConnectionDescriptor descriptor) {
		throw new UnsupportedOperationException("A folder holds no connection descriptor"); //$NON-NLS-1$
	}
}
