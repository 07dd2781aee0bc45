/*
 * Mirrors StartProfileAction for the stop button. run sends STOP_PROFILING, PROFILING_STARTED
 * enables the action and PROFILING_STOPPED disables it, and each change loads the stop or grey
 * stop icon. It begins disabled, so until a started event arrives only the start button can be
 * used.
 */
package com.lansatra.mc.console.ui.profiler.common;

import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The Action bound to the stop button.
 * 
 * Enables/disables itself on notification.
 * 
 */
public class StopProfileAction extends SelectionListenerAction  implements NotificationSystem.ModelListener{

	private NotificationSystem m_notificationSystem;

	public StopProfileAction(NotificationSystem notificationSystem) {
		m_notificationSystem = notificationSystem;
		m_notificationSystem.addListener(this);
		IPreferenceStore corePreferenceStore = UIPlugin.getDefault()
				.getPreferenceStore();
		boolean buttonsAsText = corePreferenceStore
				.getBoolean("accessibility.buttonsAsText"); //$NON-NLS-1$
		if (buttonsAsText) {
			setText(Messages.StopProfileAction_ACTION_STOP_PROFILING_TEXT);
		} else {
			setText(""); //$NON-NLS-1$
		}
		setToolTipText(Messages.StopProfileAction_ACTION_STOP_PROFILING_TOOLTIP);
		// No button exists yet, so only the grey icon descriptor is stored now; setButton turns it
		// into an image later.
		setEnabled(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {

		m_notificationSystem.sendEvent(ProfilingConstants.STOP_PROFILING );

	}

	public void onEvent(String event, Object eventData) {
		if (ProfilingConstants.PROFILING_STARTED.equals(event)) {
			setEnabled(true);
		}
		if (ProfilingConstants.PROFILING_STOPPED.equals(event)) {
			setEnabled(false);
		}
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		// The icon is swapped before super.setEnabled, the reverse of StartProfileAction's order;
		// either way setImageDescriptor updates the bound button's image.
		if (enabled) {

			setImageDescriptor(UIPlugin.getDefault()
					.getMCImageDescriptor("stop.gif")); //$NON-NLS-1$

		} else {

			setImageDescriptor(UIPlugin.getDefault().getMCImageDescriptor("stopgrey.gif")); //$NON-NLS-1$

		}
		super.setEnabled(enabled);
	}
	
	/**
	 * Runs when the bound button is disposed: it unregisters from the notification system, then
	 * the superclass frees the image it created.
	 */
	public void dispose() {
		m_notificationSystem.removeListener(this);
		super.dispose();
	}

}
