/*
 * Drives a Profiler from events on a NotificationSystem: the constructor registers this monitor as
 * a listener and applies the polling interval preference, and onEvent maps three event strings to
 * start, stop and an error dialog. Starting resets data, enables profiling on each object through
 * run under a busy cursor, then starts the polling thread. Stopping ends the thread and disables
 * the objects the same way. The enabled flag and task name are set before each busy-cursor pass
 * because run reads them to decide what to do and how to label progress.
 */
package com.lansatra.mc.console.ui.profiler.common;

import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.console.ui.profiler.ProfilerPlugin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class ProfileMonitor implements IRunnableWithProgress, IPropertyChangeListener, NotificationSystem.ModelListener {
	
	private volatile Profiler m_profiler;
	private volatile boolean m_enabled;
	private volatile String m_name;
	private volatile NotificationSystem m_notificationSystem;
	
	
	@Override
	public void onEvent(String event, Object eventData) {
		// Events are matched by exact string, so any other event, including those this class sends
		// itself, is ignored.
		if ("Start profiling!".equals(event)) { //$NON-NLS-1$
			start();
		}

		if ("Stop profiling!".equals(event)) { //$NON-NLS-1$
			stop();
		}
		
		if("No Connection".equals(event)) { //$NON-NLS-1$
			noConnection();
		}
	}
	
	private void noConnection() {
		final Display display = Display.getDefault();
		// Shows the dialog only while the default display exists and is not disposed.
		if(display != null && !display.isDisposed()) {			
			String message = Messages.ProfileMonitor_CONNECTION_BROKEN_DURING_PROFILING_TEXT;
			MessageDialog.openError(display.getActiveShell(), Messages.ProfileMonitor_CONNECTION_BROKEN_TITLE, message);
		}
	}
	
	private void setUpdateInterval() {
		int value = ConsolePlugin.getDefault().getPreferenceStore().getInt("console.ui.profiling.update.interval."); //$NON-NLS-1$
		getProfiler().setPollingInterval(value);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) { 
		if(event.getProperty().equals("console.ui.profiling.update.interval.")) { //$NON-NLS-1$
			Object value = event.getNewValue();
			if(value instanceof Integer) {
				// Only Integer values are applied; other value types leave the interval unchanged.
				getProfiler().setPollingInterval((Integer)value);
			}
		}	
	}
	
	public void shutDown() {
		ConsolePlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
		// Clears every listener, this monitor included, so later events no longer reach it.
		getNotificationSystem().removeAllListeners();
		if(getProfiler().isRunning()) {
			stop();
		}
	}
	
	private void stop() {
		// stopProfiling returns false when no polling thread is alive, in which case the objects
		// are left as they are.
		if(getProfiler().stopProfiling()) {
			progressStop();
		}
	}
	
	private void progressStop() {
		setProfilingEnabled(false);
		try {
			setCurrenTaskName(Messages.ProfileMonitor_DISABLE_PROFILING_FOR_METHOD);
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(this);
		} catch (InvocationTargetException e) {
			ProfilerPlugin.getDefault().getLogger().log(Level.SEVERE,
					"Error when stopping profiler when using progress service",
					e);
		} catch (InterruptedException e) {
			ProfilerPlugin.getDefault().getLogger().log(Level.SEVERE,
					"Error when stopping profiler when using progress service",
					e);
		}
		// Sent even when the busy-cursor pass failed and was logged.
		getNotificationSystem().sendEvent(
				"Profiling has now stopped"); //$NON-NLS-1$
	}
	
	public ProfileMonitor(NotificationSystem notificationSystem, Profiler profiler) {
		m_profiler = profiler;
		m_notificationSystem = notificationSystem;
		m_notificationSystem.addListener(this);
		setUpdateInterval();
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {

		Collection collection = getProfiler().getEnabledObjects();

		monitor.beginTask("", collection.size()); //$NON-NLS-1$

		for (Iterator it = collection.iterator(); it.hasNext();) {
			Object clazz = it.next();
			try {
				if (clazz != null) {
					// The task name is used as a MessageFormat pattern, with {0} replaced by the
					// object's text.
					monitor
							.subTask(MessageFormat.format(
									getCurrentTaskName(), new Object[] {clazz.toString()})); 
					getProfiler().enableProfiling(clazz,
							isProfilingEnabled());
					monitor.worked(1);
				}

			} catch (IOException e) {
				// A failing object cancels the monitor and is logged, but the loop still goes on
				// to the remaining objects.
				monitor.setCanceled(true);
				ProfilerPlugin.getDefault().getLogger().log(
						Level.SEVERE,
						"Error when setting profiler =" + isProfilingEnabled() //$NON-NLS-1$
								+ " for " + clazz, e); //$NON-NLS-1$

			}
		}
	}
	
	public void start() {
		// Does nothing while a polling thread is alive.
		if (!getProfiler().isProfiling()) {
			getProfiler().reset();
			getNotificationSystem().sendEvent(
					"New profiling data is available"); //$NON-NLS-1$

			setProfilingEnabled(true);	
			try {
				setCurrenTaskName(Messages.ProfileMonitor_ENABLE_PROFILING_FOR_METHOD);
				PlatformUI.getWorkbench().getProgressService().busyCursorWhile(this);
				// Polling starts only after the enabling pass over the objects has finished.
				getProfiler().startProfiling();
				getNotificationSystem().sendEvent("Profiling has now started"); //$NON-NLS-1$
				return;

			} catch (InvocationTargetException e) {
				ProfilerPlugin.getDefault().getLogger().log(Level.SEVERE,
						"Error starting progress monitor for profiler.", e);
			} catch (InterruptedException e) {
				ProfilerPlugin.getDefault().getLogger().log(Level.SEVERE,
						"Error starting progress monitor for profiler.", e);
			}
			
			// Reached only when the enabling pass threw; this disables the objects again and
			// reports profiling as stopped.
			progressStop();
		}
	}
	
	/**
	 * @param name the name to set
	 */
	public void setCurrenTaskName(String name) {
		m_name = name;
	}

	/**
	 * @return the name
	 */
	public String getCurrentTaskName() {
		return m_name;
	}
	
	public void setProfilingEnabled(boolean enabled) {
		m_enabled = enabled;
	}
	
	public boolean isProfilingEnabled() {
		return m_enabled;
	}

	protected Profiler getProfiler() {
		return m_profiler;
	}
	
	protected NotificationSystem getNotificationSystem() {
		return m_notificationSystem;
	}
}
