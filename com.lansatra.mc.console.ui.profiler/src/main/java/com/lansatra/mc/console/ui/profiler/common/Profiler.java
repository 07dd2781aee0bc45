/*
 * Runs a background polling loop that repeatedly profiles each enabled object and sends a
 * notification when any of them reported new data. startProfiling creates the thread under
 * m_syncObject, and stopProfiling clears m_keepAlive and wakes the thread. Before each pass the
 * loop checks both the flag and that it is still the current polling thread. Subclasses supply the
 * objects and the per-object enable and profile calls.
 */
package com.lansatra.mc.console.ui.profiler.common;

import com.lansatra.mc.console.ui.profiler.ProfilerPlugin;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

public abstract class Profiler implements Runnable {

	protected Thread m_pollingThread;
	volatile int m_pollingInterval = 1000;
	protected volatile NotificationSystem m_notificationSystem;
	volatile boolean m_kill = false;
	private Object m_syncObject = new Object();
	private boolean m_keepAlive = true;
		
	public Profiler(NotificationSystem notificationSystem) {
		m_notificationSystem = notificationSystem;
	}
	
	public abstract void reset();
	
	protected abstract boolean enableProfiling(Object object, boolean enable) throws IOException;
	
	protected abstract boolean profile(Object object) throws IOException;
	
	public abstract Collection getEnabledObjects();
	
	public void setPollingInterval(int ms) {
		m_pollingInterval = ms;
	}

	public long getPollingInterval() {
		return m_pollingInterval;
	}

	public boolean isProfiling() {
		// Profiling counts as active only while a started polling thread is alive.
		if (m_pollingThread != null && m_pollingThread.isAlive()) {
			return true;
		}

		return false;
	}

	public boolean startProfiling() {
		if (isProfiling()) {
			return false;
		}

		synchronized (m_syncObject) {
			m_keepAlive = true;	
			m_pollingThread = new Thread(this);
		}
		
		// Started outside the lock; run re-checks the thread identity under the lock before each
		// pass.
		m_pollingThread.start();
		return true;
	}
	
	public boolean stopProfiling() {
		if (!isProfiling()) {
			return false;
		}
		
		synchronized (m_syncObject) {
			m_keepAlive = false;
			m_syncObject.notify(); 
			// Wakes the polling thread if it is waiting for the next interval.
		}
		
		// Clearing the reference makes the old thread fail its identity check even if a restart
		// sets m_keepAlive again.
		m_pollingThread = null;
		return true;
	}
	
	protected boolean enableProfiling(boolean enable) throws IOException {

		Iterator iter = getEnabledObjects().iterator();
		boolean dirty = false;

		// The pass stops early once a stop has been requested.
		while (iter.hasNext() && isRunning()) {
			Object object = iter.next();
			if (object != null) {
					if(enableProfiling(object, enable)){
						dirty = true;
					}
			}
		}
		return dirty;
	}

	protected boolean isRunning() {
		synchronized (m_syncObject) {
			return m_keepAlive;	
		}		
	}
	
	public boolean profile() throws IOException { 

		Iterator iter = getEnabledObjects().iterator();
		boolean dirty = false;

		while (iter.hasNext() && isRunning()) {
			Object object = iter.next();
			if (object != null) {
				if (profile(object)) {
					dirty = true;
				}
			}
		}

		if (dirty && isRunning()) {
			m_notificationSystem.sendEvent("New profiling data is available"); //$NON-NLS-1$
		}

		// Always true, so the loop in run ends only through a stop or an IOException.
		return true;
	}
	
	public void run() {
		try {
			while (true) {
				synchronized (m_syncObject) {
					if (!m_keepAlive || m_pollingThread != Thread.currentThread()) {
						break;
					}
				}
				if (!profile()) {
					break;
				}
				try {
					synchronized (m_syncObject) {
						// Waits one interval or until stopProfiling notifies; an interval of 0
						// waits until notified.
						m_syncObject.wait(getPollingInterval());
					}
				} catch (InterruptedException e) {
				}
			}
		} catch (IOException e) {
			ProfilerPlugin.getDefault().getLogger().log(Level.WARNING,
					"Could not establish connection when trying to profile.", e);
			// An IOException ends the thread and is reported as a lost connection to listeners.
			m_notificationSystem.sendEvent("No Connection"); //$NON-NLS-1$
		}
	}
}
