package com.lansatra.mc.ui.checkedstate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Keeps the checked and greyed states of a CheckboxTreeViewer in providers and modifiers. The
 * state of an element is the first answer (not null) of the providers, in the order they were
 * added; a change of state is given to all modifiers.
 */
public class CheckedStateManager {
	private final CheckboxTreeViewer m_viewer;
	private final List<ICheckedStateProvider> m_providers = new ArrayList<ICheckedStateProvider>();
	private final List<ICheckedStateModifier> m_modifiers = new ArrayList<ICheckedStateModifier>();
	private final ICheckStateListener m_listener = new ICheckStateListener() {
		@Override
		public void checkStateChanged(CheckStateChangedEvent event) {
			setChecked(event.getElement(), event.getChecked());
			refresh();
		}
	};

	public CheckedStateManager(CheckboxTreeViewer viewer) {
		m_viewer = viewer;
		m_viewer.addCheckStateListener(m_listener);
	}

	public CheckboxTreeViewer getViewer() {
		return m_viewer;
	}

	public void addCheckedStateProvider(ICheckedStateProvider provider) {
		m_providers.add(provider);
	}

	public void removeCheckedStateProvider(ICheckedStateProvider provider) {
		m_providers.remove(provider);
	}

	public void addCheckedStateModifier(ICheckedStateModifier modifier) {
		m_modifiers.add(modifier);
	}

	public void removeCheckedStateModifier(ICheckedStateModifier modifier) {
		m_modifiers.remove(modifier);
	}

	public void addModifierProvider(ICheckedStateModifierProvider modifierProvider) {
		addCheckedStateProvider(modifierProvider);
		addCheckedStateModifier(modifierProvider);
	}

	public void removeModifierProvider(ICheckedStateModifierProvider modifierProvider) {
		removeCheckedStateProvider(modifierProvider);
		removeCheckedStateModifier(modifierProvider);
	}

	/**
	 * @return the checked state of the element, null if no provider knows it
	 */
	public Boolean getChecked(Object element) {
		return getChecked(element, null);
	}

	/**
	 * @return the checked state the providers other than exclude give the element
	 */
	Boolean getChecked(Object element, ICheckedStateProvider exclude) {
		for (ICheckedStateProvider provider : new ArrayList<ICheckedStateProvider>(m_providers)) {
			if (provider != exclude) {
				Boolean checked = provider.isChecked(element);
				if (checked != null) {
					return checked;
				}
			}
		}
		return null;
	}

	/**
	 * @return the greyed state of the element, null if no provider knows it
	 */
	public Boolean getGreyed(Object element) {
		for (ICheckedStateProvider provider : new ArrayList<ICheckedStateProvider>(m_providers)) {
			Boolean greyed = provider.isGreyed(element);
			if (greyed != null) {
				return greyed;
			}
		}
		return null;
	}

	public void setChecked(Object element, boolean checked) {
		fireCheckStateChange(element, checked);
	}

	/**
	 * Gives the new state of the element to all modifiers.
	 */
	protected void fireCheckStateChange(Object element, boolean checked) {
		for (ICheckedStateModifier modifier : new ArrayList<ICheckedStateModifier>(m_modifiers)) {
			modifier.setChecked(element, checked);
		}
	}

	/**
	 * Lets the providers update and shows the states in the viewer.
	 */
	public void refresh() {
		for (ICheckedStateProvider provider : new ArrayList<ICheckedStateProvider>(m_providers)) {
			provider.checkStateChanged(m_viewer);
		}
		if (m_viewer.getControl().isDisposed()) {
			return;
		}
		for (Object element : getAllElements(false)) {
			m_viewer.setChecked(element, Boolean.TRUE.equals(getChecked(element)));
			m_viewer.setGrayed(element, Boolean.TRUE.equals(getGreyed(element)));
		}
	}

	/**
	 * @return all elements of the tree that are checked
	 */
	public Collection<Object> getAllChecked() {
		List<Object> checked = new ArrayList<Object>();
		for (Object element : getAllElements(false)) {
			if (Boolean.TRUE.equals(getChecked(element))) {
				checked.add(element);
			}
		}
		return checked;
	}

	/**
	 * Checks all elements that the filters of the viewer show.
	 */
	public void selectAll() {
		for (Object element : getAllElements(true)) {
			setChecked(element, true);
		}
		refresh();
	}

	public void deselectAll() {
		for (Object element : getAllElements(false)) {
			setChecked(element, false);
		}
		refresh();
	}

	public void dispose() {
		if (!m_viewer.getControl().isDisposed()) {
			m_viewer.removeCheckStateListener(m_listener);
		}
		m_providers.clear();
		m_modifiers.clear();
	}

	/**
	 * @return true if every filter of the viewer selects the element
	 */
	public static boolean isElementAcceptedByViewer(CheckboxTreeViewer viewer, Object parent, Object element) {
		for (ViewerFilter filter : viewer.getFilters()) {
			if (!filter.select(viewer, parent, element)) {
				return false;
			}
		}
		return true;
	}

	Object[] getRootElements() {
		IContentProvider provider = m_viewer.getContentProvider();
		if (provider instanceof ITreeContentProvider) {
			return ((ITreeContentProvider) provider).getElements(m_viewer.getInput());
		}
		return new Object[0];
	}

	Object[] getChildren(Object element) {
		IContentProvider provider = m_viewer.getContentProvider();
		if (provider instanceof ITreeContentProvider) {
			Object[] children = ((ITreeContentProvider) provider).getChildren(element);
			if (children != null) {
				return children;
			}
		}
		return new Object[0];
	}

	private Set<Object> getAllElements(boolean onlyAccepted) {
		Set<Object> all = new LinkedHashSet<Object>();
		for (Object root : getRootElements()) {
			collect(null, root, all, onlyAccepted);
		}
		return all;
	}

	private void collect(Object parent, Object element, Set<Object> all, boolean onlyAccepted) {
		if (all.contains(element) || (onlyAccepted && !isElementAcceptedByViewer(m_viewer, parent, element))) {
			return;
		}
		all.add(element);
		for (Object child : getChildren(element)) {
			collect(element, child, all, onlyAccepted);
		}
	}
}
