/*
 * Wraps a selection provider so that readers and listeners see its structured selection with each
 * object converted by the subclass and null results dropped. getSelection and the listener
 * wrappers both convert. setSelection passes straight through, so callers must pass objects the
 * wrapped provider knows.
 */
package com.lansatra.mc.core.ui.fields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * A selection provider showing the selection of another one with each selected object converted
 * (objects converted to null are left out).
 */
public abstract class SelectionAdapter implements ISelectionProvider {
	private final ISelectionProvider m_provider;
	/**
	 * Maps each listener to the wrapper registered with the wrapped provider, so removal can find
	 * the wrapper.
	 */
	private final Map<ISelectionChangedListener, ISelectionChangedListener> m_listeners = new HashMap<ISelectionChangedListener, ISelectionChangedListener>();

	public SelectionAdapter(ISelectionProvider provider) {
		m_provider = provider;
	}

	/**
	 * @return the object to select in place of the selected object, or null to leave it out
	 */
	public abstract Object convertSelectedObject(Object selectedObject);

	private ISelection convert(ISelection selection) {
		if (!(selection instanceof IStructuredSelection)) {
			// Selections that are not structured pass through unconverted.
			return selection;
		}
		List<Object> converted = new ArrayList<Object>();
		for (Object o : ((IStructuredSelection) selection).toList()) {
			Object c = convertSelectedObject(o);
			if (c != null) {
				converted.add(c);
			}
		}
		// Example: [r1, r2], where r2 converts to null, yields [e1]; an empty selection yields an
		// empty one.
		return new StructuredSelection(converted);
	}

	@Override
	public ISelection getSelection() {
		return convert(m_provider.getSelection());
	}

	@Override
	public void setSelection(ISelection selection) {
		m_provider.setSelection(selection);
	}

	@Override
	public void addSelectionChangedListener(final ISelectionChangedListener listener) {
		ISelectionChangedListener wrapper = new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The event names this adapter as its source, not the wrapped provider.
				listener.selectionChanged(new SelectionChangedEvent(SelectionAdapter.this, convert(event.getSelection())));
			}
		};
		m_listeners.put(listener, wrapper);
		m_provider.addSelectionChangedListener(wrapper);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		ISelectionChangedListener wrapper = m_listeners.remove(listener);
		// Listeners that were never added are ignored.
		if (wrapper != null) {
			m_provider.removeSelectionChangedListener(wrapper);
		}
	}
}
