/*
 * Keeps a list of listeners and delivers each event string, with optional data, to all of them on
 * the SWT UI thread. A caller on another thread is blocked until delivery completes.
 */
package com.lansatra.mc.console.ui.profiler.common;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.widgets.Display;

/**
 * 
 * A simple notification system used as a mediator between the views and the
 * profiler threads.
 * 
 * @see Profiler
 * 
 */
public class NotificationSystem {
	protected ArrayList m_listeners = new ArrayList();

	/**
	 * Holds the lock while calling listeners, so a listener that adds or removes listeners from
	 * onEvent would change the list during iteration.
	 */
	private synchronized void sendToAll(final String message, Object eventData) {

		for (Iterator it = m_listeners.iterator(); it.hasNext();) {
			ModelListener l = (ModelListener) it.next();
			l.onEvent(message, eventData);
		}
	}

	public void sendEvent(String message) {
		sendEvent(message, null);
	}

	public synchronized void removeAllListeners() {
		m_listeners.clear();
	}
	
	public void sendEvent(final String message, final Object eventData) {
		// Display.getCurrent is null off the UI thread; syncExec then runs delivery on the UI
		// thread and waits for it.
		if (Display.getCurrent() == null) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					NotificationSystem.this.sendToAll(message, eventData);
				}
			});
		} else {
			sendToAll(message, eventData);
		}

	}

	public synchronized void addListener(ModelListener listener) {
		m_listeners.add(listener);
	}

	public synchronized void removeListener(ModelListener listener) {
		m_listeners.remove(listener);
	}

	public interface ModelListener {
		public void onEvent(String event, Object eventData);
	}
}
