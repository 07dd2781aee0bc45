/*
 * Drives the start button. run sends START_PROFILING through the notification system, and onEvent
 * flips the enabled state when PROFILING_STARTED or PROFILING_STOPPED comes back. Each setEnabled
 * call swaps the image between the play and grey play icons, and SelectionListenerAction pushes
 * that image onto the bound button. The action starts enabled, the opposite of StopProfileAction.
 */
package com.lansatra.mc.console.ui.profiler.common;

import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The Action triggered by the start button.
 * 
 * Enables/disables itself on notification.
 * 
 */
public class StartProfileAction extends SelectionListenerAction implements
		NotificationSystem.ModelListener {

	private NotificationSystem m_notificationSystem;

	public StartProfileAction(NotificationSystem notificationSystem) {
		m_notificationSystem = notificationSystem;
		m_notificationSystem.addListener(this);
		IPreferenceStore corePreferenceStore = UIPlugin.getDefault()
				.getPreferenceStore();
		boolean buttonsAsText = corePreferenceStore
				.getBoolean("accessibility.buttonsAsText"); //$NON-NLS-1$
		// With this preference off the button shows only its image, so the tooltip is its only
		// text, and ProfilingControlPart builds the accessible name from it.
		if (buttonsAsText) {
			setText(Messages.StartProfileAction_ACTION_START_PROFILING_TEXT);
		} else {
			setText(""); //$NON-NLS-1$
		}
		setToolTipText(Messages.StartProfileAction_ACTION_START_PROFILING_TOOLTIP);
		setEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {

		m_notificationSystem.sendEvent(ProfilingConstants.START_PROFILING );

	}

	public void onEvent(String event, Object eventData) {
		if (ProfilingConstants.PROFILING_STARTED.equals(event)) {
			setEnabled(false);
		}
		if (ProfilingConstants.PROFILING_STOPPED.equals(event)) {
			setEnabled(true);
		}


	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		// The constructor reaches this before any button is attached; only the descriptor is
		// stored then, and setButton later creates the image from it.
		super.setEnabled(enabled);
		if (enabled) {

			setImageDescriptor(UIPlugin.getDefault()
					.getMCImageDescriptor("play.gif")); //$NON-NLS-1$

		} else {

			setImageDescriptor(UIPlugin.getDefault().getMCImageDescriptor("playgrey.gif")); //$NON-NLS-1$

		}
	}
	
	/**
	 * Reached through the button's dispose listener; unregistering stops the notification system
	 * from calling an action whose button is gone.
	 */
	public void dispose() {
		m_notificationSystem.removeListener(this);
		super.dispose();
	}

}
