/*
 * Keeps a list of state change listeners and notifies each one in the order it was added. When no
 * event is supplied, it reuses one lazily created event whose source is this helper.
 */
package com.lansatra.mc.rjmx.internal;

import java.util.LinkedList;
import java.util.List;

public class StateChangeHelper implements StateChangeProvider {

	private List m_changeListenerList = new LinkedList();
	private StateChangeEvent m_changeEvent = null;

	public void addStateChangeListener(StateChangeListener listener) {
		m_changeListenerList.add(listener);

	}

	public void removeStateChangeListener(StateChangeListener listener) {
		m_changeListenerList.remove(listener);

	}

	public void fireStateChanged() {
		if (m_changeEvent == null) {
			m_changeEvent = new StateChangeEvent(this);
		}
		fireStateChanged(m_changeEvent);
	}

	public void fireStateChanged(StateChangeEvent changeEvent) {
		// Iterating over an array copy lets listeners add or remove themselves during a
		// notification without disturbing the loop.
		Object[] listeners = m_changeListenerList.toArray();
		for (int i = 0; i < listeners.length; i++) {
			if (changeEvent == null) {
				fireStateChanged();
				return;
			}
			((StateChangeListener) listeners[i]).stateChanged(changeEvent);
		}

	}
}
