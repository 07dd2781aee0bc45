/*
 * Creates notification actions and constraints from a name; either creation may throw any
 * exception. Also makes new notification triggers.
 */
package com.lansatra.mc.rjmx.notification;

import com.lansatra.mc.rjmx.notification.internal.NotificationTrigger;

public interface INotificationFactory {

	public abstract INotificationAction createAction(String actionName)
			throws Exception;

	public INotificationConstraint createConstraint(String constraintName)
			throws Exception;

	public NotificationTrigger createTrigger();

}
