/*
 * Test action that forwards each TriggerEvent it handles to the receiver given at construction,
 * letting a test observe when and with what event a trigger fires.
 */
package com.lansatra.mc.rjmx.triggers;

import com.lansatra.mc.rjmx.triggers.internal.AbstractNotificationAction;

public class NotificationActionCallback extends AbstractNotificationAction {

	public static final String NAME = "Callback action";
	public static final String DESCRIPTION = "Blablablablablablabla";

	private final NotificationActionCallbackReceiver m_receiver;

	public static interface NotificationActionCallbackReceiver {
		void onNotificationAction(TriggerEvent event);
	}

	public NotificationActionCallback(NotificationActionCallbackReceiver receiver) {
		this.m_receiver = receiver;
	}

	/**
	 * A null receiver passed to the constructor surfaces here as a NullPointerException, not at
	 * construction.
	 */
	public void handleNotificationEvent(TriggerEvent e) {
		this.m_receiver.onNotificationAction(e);
	}

	public String getName() {
		return NAME;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	public String toString() {
		return getName();
	}

}
