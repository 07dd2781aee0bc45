/*
 * Holds one current selection and reports each change to registered JFace selection listeners.
 * setSelection stores the new value, with null replaced by the empty structured selection, then
 * calls every listener synchronously with an event carrying this provider and that selection, so
 * getSelection never returns null.
 */
package com.lansatra.mc.latency.ui.common;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

@SuppressWarnings("restriction")
public class SelectionProvider implements ISelectionProvider {

    private final ListenerList m_listeners = new ListenerList();
    private ISelection m_selection;

    public SelectionProvider() {
        m_selection = StructuredSelection.EMPTY;
    }

    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        m_listeners.add(listener);
    }

    @Override
    public final ISelection getSelection() {
        return m_selection;
    }

    @Override
    public final void removeSelectionChangedListener(ISelectionChangedListener listener) {
        m_listeners.remove(listener);
    }

    @Override
    public final void setSelection(ISelection selection) {
        // Listeners are notified on every call, even when the new selection equals the old one.
        m_selection = selection != null ? selection : StructuredSelection.EMPTY;
        fireSelectionChanges();
    }

    private final void fireSelectionChanges() {
        SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());
        // Iterating over the array returned by getListeners means listeners added or removed
        // inside a callback don't change the current notification round.
        Object[] listeners = m_listeners.getListeners();
        for (int n = 0; n < listeners.length; n++) {
            ((ISelectionChangedListener) listeners[n]).selectionChanged(event);
        }
    }
}
