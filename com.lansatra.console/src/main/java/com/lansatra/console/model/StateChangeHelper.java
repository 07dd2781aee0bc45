/*
 * Notifies registered state-change listeners in registration order, with either a caller's event
 * or one shared default event whose source is this helper.
 */
package com.lansatra.console.model;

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
    // Created once on first use, then reused by every later call.
    if (m_changeEvent == null)
      m_changeEvent = new StateChangeEvent(this);
    fireStateChanged(m_changeEvent);
  }
  
  public void fireStateChanged(StateChangeEvent changeEvent) {
    // Loops over a snapshot, so listeners added or removed during a callback take effect only on
    // the next firing.
    Object listeners[] = m_changeListenerList.toArray();
    for (int i = 0; i < listeners.length; i++) {
      // A null event falls back to the shared default event
      if (changeEvent == null) {
        fireStateChanged();
        return;
      } else
        ((StateChangeListener)listeners[i]).stateChanged(changeEvent);
    }
  }
  
}
