/*
 * Turns a button's checked state into notification events. run sends either the qualified or the
 * unqualified class-name event, followed by "Refresh data". The action disables its button while
 * profiling runs and enables it again once profiling stops.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.console.ui.profiler.common.SelectionListenerAction;

import org.eclipse.swt.widgets.Button;

/**
 * Toggles the use of qualified class names.
 * 
 */
public class UseQualifiedAction extends SelectionListenerAction
		implements
			NotificationSystem.ModelListener {

	final NotificationSystem m_notificationSystem;

	/**
	 * Constructor
	 * 
	 * @param notificationSystem
	 */
	public UseQualifiedAction(NotificationSystem notificationSystem) {
		this.m_notificationSystem = notificationSystem;
		this.m_notificationSystem.addListener(this);
		setText(Messages.UseQualifiedAction_TEXT);
		setToolTipText(Messages.UseQualifiedAction_TOOLTIP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		Button button = getButton();
		// If no button is attached, run sends nothing.
		if (button != null) {
			boolean check = button.getSelection();
			if (check) {
				m_notificationSystem.sendEvent("Use qualified class names!"); //$NON-NLS-1$
			} else {
				m_notificationSystem.sendEvent("Don't use qualified class names!"); //$NON-NLS-1$
			}
			// This is sent after the toggle event so that listeners such as ProfilingPart, which
			// ignore the toggle itself, redraw their tables.
			m_notificationSystem.sendEvent("Refresh data"); //$NON-NLS-1$
		}
	}

	public void onEvent(String event, Object eventData) {
		if ("Profiling has now started".equals(event)) { //$NON-NLS-1$
			setEnabled(false);
		}
		if ("Profiling has now stopped".equals(event)) { //$NON-NLS-1$
			setEnabled(true);
		}
	}
	
	public void setEnabled(boolean enabled) {
		getButton().setEnabled(enabled);
	}

	protected void dispose() {
		// Unregisters from the shared notification system before the superclass disposal runs.
		m_notificationSystem.removeListener(this);
		super.dispose();
	}

}
