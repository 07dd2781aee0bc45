package com.lansatra.console.model;

import com.lansatra.console.event.ExceptionEvent;
import com.lansatra.console.event.ExceptionListener;

import java.util.logging.Level;

import javax.swing.event.EventListenerList;

/**
 * Maintains a list of ExceptionListeners and allows ExceptionEvents to be fired.
 */
public class ExceptionHandler {
	
	private EventListenerList m_exceptionListenerList = new EventListenerList();

	/** 
	 * Subscribe an ExceptionListener to listen to ExceptionEvents 
	 * fired by this ExceptionHandler.
	 */
	public void addExceptionListener(ExceptionListener listener) {
		// Adding the same listener twice makes it receive each event twice.
		m_exceptionListenerList.add(ExceptionListener.class, listener);
	}

	/** 
	 * Unsubscribe a ExceptionListener from the listeners notified
	 * when any exception is found.
	 */
	public void removeExceptionListener(ExceptionListener listener) {
		m_exceptionListenerList.remove(ExceptionListener.class, listener);
	}

	/**
	 * Notify all subscribers that an exception has occured.
	 * Uses event object provided as the source in the notifications.
	 */
	private void notifyAllListeners(ExceptionEvent event) {
		Object[] listeners = m_exceptionListenerList.getListenerList();
		// Fewer than two entries means no listener pairs, so the exception is only logged at FINE.
		// When listeners exist, nothing is logged here.
		if (listeners.length < 2) {
			// If there are no listeners for this exception it is logged instead.
			String message = event.getUserFriendlyMessage();
			if (message == null) {
				message = event.getException().getMessage();
			}
			ConsoleModel.getLogger().log(Level.FINE,
					message,
					event.getException());
		}
		// Process the listeners last to first, notifying those
		// that are interested in this event.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==ExceptionListener.class) {
				if (event == null) {
					event = new ExceptionEvent(this, null);
				}
				((ExceptionListener)listeners[i+1]).handleException(event);
			}
		}
	}

	/**
	 * Notifies all registered listeners that an exception has occured.
	 * Uses event object provided as data in the message.
	 * @param exceptionEvent Details for triggering the exceptionEvent.
	 */
	public void handleException(ExceptionEvent exceptionEvent) {
		notifyAllListeners(exceptionEvent);
	}

	/**
	 * Notifies all registered listeners that an exception has occured.
	 * @param source The Object triggering the exception.
	 * @param throwable The Throwable that triggered the exception.
	 */
	public void handleException(Object source, Throwable throwable) {
		// This form wraps the throwable with no user-friendly message, so listeners get the
		// throwable's own message.
		notifyAllListeners(new ExceptionEvent(source, throwable));
	}
}
