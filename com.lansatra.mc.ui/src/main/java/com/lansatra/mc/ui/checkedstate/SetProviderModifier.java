/*
 * Stores checked states as membership in a hash set, so elements are matched by equals and
 * hashCode.
 */
package com.lansatra.mc.ui.checkedstate;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.CheckboxTreeViewer;

/**
 * Keeps the checked elements in a set; every other element is unchecked.
 */
public class SetProviderModifier implements ICheckedStateModifierProvider {
	private final Set<Object> m_checked = new HashSet<Object>();

	@Override
	public void checkStateChanged(CheckboxTreeViewer viewer) {
	}

	@Override
	public Boolean isChecked(Object element) {
		// Never null: added to a manager before other providers, it answers for every element and
		// hides their checked states.
		return Boolean.valueOf(m_checked.contains(element));
	}

	@Override
	public Boolean isGreyed(Object element) {
		return null;
	}

	@Override
	public boolean setChecked(Object element, boolean checked) {
		if (checked) {
			m_checked.add(element);
		} else {
			m_checked.remove(element);
		}
		return true;
	}

	public Collection<Object> getCheckedElements() {
		// Returns the set itself, so changes made through it change the checked states.
		return m_checked;
	}

	public void setCheckedElements(Collection<?> elements) {
		m_checked.clear();
		m_checked.addAll(elements);
	}
}
