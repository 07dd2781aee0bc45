/*
 * Implements a toggle action bound to a check button. On run it broadcasts, based on the button
 * state, whether method timing should be used when profiling, then sends "Refresh data". It
 * subscribes to the shared NotificationSystem when constructed and locks its button while
 * profiling runs. dispose unsubscribes.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.console.ui.profiler.common.SelectionListenerAction;

import org.eclipse.swt.widgets.Button;

public class ProfileTimingAction extends SelectionListenerAction implements
		NotificationSystem.ModelListener {

	final NotificationSystem m_notificationSystem;

	public ProfileTimingAction(NotificationSystem notificationSystem) {
		m_notificationSystem = notificationSystem;
		// Subscribing in the constructor means each instance stays a listener until dispose is
		// called.
		m_notificationSystem.addListener(this);
		setText(Messages.ProfileTimingAction_TEXT);
		setToolTipText(Messages.ProfileTimingAction_TOOLTIP);
	}

	public void run() {
		Button button = getButton();
		if (button != null) {
			boolean check = button.getSelection();
			if (check) {
				m_notificationSystem
						.sendEvent("Use method timing when profiling");
			} else {
				m_notificationSystem
						.sendEvent("Don't use method timing when profiling");
			}
			// Sent after either choice so the views reload with the new setting.
			m_notificationSystem.sendEvent("Refresh data");
		}
	}

	public void onEvent(String event, Object eventData) {
		if ("Profiling has now started".equals(event)) {
			setEnabled(false);
		}
		if ("Profiling has now stopped".equals(event)) {
			setEnabled(true);
		}
	}

	public void setEnabled(boolean enabled) {
		// Enables or disables the bound button directly, rather than the action state.
		getButton().setEnabled(enabled);
	}

	protected void dispose() {
		m_notificationSystem.removeListener(this);
		super.dispose();
	}
}
