/*
 * Supplies a fixed test tree: getElements returns root1 and root2 for any input, and getChildren
 * links root1 to middle and middle to leaf1 and leaf2. Nodes are matched by ==, so only these
 * exact field instances are recognised. getParent always answers null, so the hierarchy can only
 * be walked downwards. setHasLeaves(false) leaves two childless roots.
 */
package com.lansatra.mc.ui.checkedstate;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A simple tree structure. Use setHasLeaves to specify whether it should
 * look like this.
 * 
 * (root1) -- (root2)
 * ^
 * | 
 * (middle)
 * ^
 * |
 *  ---- (leaf1)
 *  |
 *   --- (leaf2)
 */
class TreeContentProvider implements ITreeContentProvider {

	/**
	 * new String gives each node its own identity, so the == checks in getChildren match only
	 * these field objects.
	 */
	public Object	root1	= new String("root1");	//$NON-NLS-1$

	public Object	middle	= new String("middle");	//$NON-NLS-1$

	public Object	leaf1	= new String("leaf1");	//$NON-NLS-1$

	public Object	leaf2	= new String("leaf2");	//$NON-NLS-1$

	public Object	root2	= new String("root2");	//$NON-NLS-1$

	private boolean	m_hasLeaves;

	public TreeContentProvider() {
		m_hasLeaves = true;
	}

	public Object[] getChildren(Object parentElement) {
		if (m_hasLeaves) {
			if (parentElement == root1) {
				return (new Object[] {middle});
			} else if (parentElement == middle) {
				return (new Object[] {leaf1, leaf2});
			}
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		// Gives null for every element, including middle and the leaves, so no caller can find a
		// parent through this provider.
		return null;
	}

	public boolean hasChildren(Object element) {
		// Built on getChildren, so it follows the m_hasLeaves switch as well.
		if (getChildren(element).length > 0) {
			return true;
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		return new Object[] {root1, root2};
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void setHasLeaves(boolean hasLeaves) {
		m_hasLeaves = hasLeaves;
	}
}
