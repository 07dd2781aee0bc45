package com.lansatra.mc.ui.checkedstate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.CheckboxTreeViewer;

/**
 * Gives containers of the tree the state of their leaves: a container is checked when all its
 * leaves are, greyed when some but not all are. Checking a container checks all its children.
 * Leaves keep the state the other providers of the manager give them.
 */
public class ContainerProviderModifier implements ICheckedStateModifierProvider {
	private final CheckedStateManager m_manager;
	/**
	 * The tree as of the last refresh: each element with its children.
	 */
	private final Map<Object, Object[]> m_tree = new HashMap<Object, Object[]>();

	public ContainerProviderModifier(CheckedStateManager manager) {
		m_manager = manager;
	}

	@Override
	public void checkStateChanged(CheckboxTreeViewer viewer) {
		m_tree.clear();
		for (Object root : m_manager.getRootElements()) {
			addToTree(root);
		}
	}

	private void addToTree(Object element) {
		if (m_tree.containsKey(element)) {
			return;
		}
		Object[] children = m_manager.getChildren(element);
		m_tree.put(element, children);
		for (Object child : children) {
			addToTree(child);
		}
	}

	@Override
	public Boolean isChecked(Object element) {
		if (!m_tree.containsKey(element)) {
			return null;
		}
		int[] count = countLeaves(element);
		return Boolean.valueOf(count[0] > 0 && count[0] == count[1]);
	}

	@Override
	public Boolean isGreyed(Object element) {
		Object[] children = m_tree.get(element);
		if (children == null || children.length == 0) {
			return null;
		}
		int[] count = countLeaves(element);
		return Boolean.valueOf(count[0] > 0 && count[0] < count[1]);
	}

	/**
	 * @return {checked leaves, all leaves} below (or being) the element
	 */
	private int[] countLeaves(Object element) {
		int[] count = new int[2];
		List<Object> pending = new ArrayList<Object>();
		pending.add(element);
		while (!pending.isEmpty()) {
			Object e = pending.remove(pending.size() - 1);
			Object[] children = m_tree.get(e);
			if (children == null || children.length == 0) {
				count[1]++;
				if (Boolean.TRUE.equals(m_manager.getChecked(e, this))) {
					count[0]++;
				}
			} else {
				for (Object child : children) {
					pending.add(child);
				}
			}
		}
		return count;
	}

	@Override
	public boolean setChecked(Object element, boolean checked) {
		Object[] children = m_manager.getChildren(element);
		for (Object child : children) {
			m_manager.setChecked(child, checked);
		}
		return children.length > 0;
	}
}
