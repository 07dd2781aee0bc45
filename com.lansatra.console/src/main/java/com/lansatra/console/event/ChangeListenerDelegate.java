package com.lansatra.console.event;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * This class is a helper for implementing ChangeProviders. Objects
 * needing ChangeProvider functionality can just const a ChangeListenerDelegate
 * and use its methods to implement addChangeListener, removeChangeListener and
 * fireStateChanged.
 */
public class ChangeListenerDelegate implements ChangeProvider {
	
	/** Used internally by fire methods. */
	private transient ChangeEvent m_changeEvent = null;

	/** 
	 * EventListenerList that maintains the list of listeners for this 
	 * delegate as ChangeListeners. 
	 */
	private EventListenerList m_changeListenerList = new EventListenerList();
	
	/**
	 * Creates a ChangeListenerDelegate that uses the given source for the ChangeEvents
	 * it fires.
	 * @param source Object to be the source for any ChangeEvents that are fired.
	 */
	public ChangeListenerDelegate(Object source) {
		// The event is created once here and reused by every no-argument fire, so listeners must
		// not expect a new event object for each notification.
		m_changeEvent = new ChangeEvent(source);
	}
	
	/** 
	 * ChangeProvider method. Subscribe a ChangeListener to the listeners notified
	 * when the state changes.
	 * @param l ChangeListener that should be subscribed to state changes.
	 */
	public void addChangeListener(ChangeListener l) {
		// EventListenerList stores class and listener pairs. Adding the same listener twice gets
		// it notified twice, and a null listener is ignored.
		m_changeListenerList.add(javax.swing.event.ChangeListener.class, l);
	}

	/** 
	 * ChangeProvider method. Unsubscribe a ChangeListener from the listeners notified
	 * when the state changes.
	 * @param l ChangeListener that should be unsubscribed.
	 */
	public void removeChangeListener(ChangeListener l) {
		m_changeListenerList.remove(javax.swing.event.ChangeListener.class, l);
	}

	/**
	 * Notifies all registered listeners that this State has changed.
	 * Uses event object provided by the constructor so this method can be called
	 * several times without re-creating a new ChangeEvent each time.
	 */
	public void fireStateChanged() {
		// The constructor always sets the event, so this branch runs only if the field is null;
		// the delegate itself then becomes the source.
		if(m_changeEvent == null) {		/* Fall back to this delegate as the event source. */
			m_changeEvent = new ChangeEvent(this);
		}
		fireStateChanged(m_changeEvent);
	}

	/**
	 * Notifies all registered listeners that this State has changed.
	 * Uses provided ChangeEvent as the description of the event; if it is
	 * null, the delegate's own event is used instead.
	 * 
	 * @param changeEvent A ChangeEvent with details of the change.
	 */
	public void fireStateChanged(ChangeEvent changeEvent) {
		// Guaranteed to return a non-null array.
		Object[] listeners = m_changeListenerList.getListenerList();
		// Process the listeners last to first, notifying those
		// that are interested in this event.
		for (int i = listeners.length-2; i>=0; i-=2) {
			// The array alternates class and listener entries, so stepping by two from length-2
			// visits each pair, newest first.
			if (listeners[i]==javax.swing.event.ChangeListener.class) {
				// Lazily create the event.
				if (changeEvent == null) {
					if(m_changeEvent == null) {		/* Fall back to this delegate as the event source. */
						m_changeEvent = new ChangeEvent(this);
					}
					// A null argument falls back to the shared event, which is created only once a
					// matching listener is found.
					changeEvent = m_changeEvent;
				}
				((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
			}
		}
	}
}
