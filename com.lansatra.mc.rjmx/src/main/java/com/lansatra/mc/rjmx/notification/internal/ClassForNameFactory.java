/*
 * Builds notification constraints and actions from a fully qualified class name by loading the
 * class with Class.forName and calling its public no-argument constructor. A class that loads but
 * does not implement the requested interface fails with ClassCastException at the cast.
 * createTrigger just returns a new NotificationTrigger.
 */
package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.rjmx.notification.INotificationAction;
import com.lansatra.mc.rjmx.notification.INotificationConstraint;
import com.lansatra.mc.rjmx.notification.INotificationFactory;

public class ClassForNameFactory implements INotificationFactory {
	public ClassForNameFactory() {
		super();
	}

	public INotificationConstraint createConstraint(String className)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		Class clazz = Class.forName(className);
		return (INotificationConstraint) clazz.newInstance();
	}

	public INotificationAction createAction(String className)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		Class clazz = Class.forName(className);
		return (INotificationAction) clazz.newInstance();
	}
	
	public NotificationTrigger createTrigger() {
		System.out.println("Should not happen");
		return new NotificationTrigger();
	}
}
