/*
 * Notification filter that accepts a notification only when its type equals an enabled type
 * exactly, not when the type merely starts with one.
 */
package com.lansatra.console.attribute;

import java.io.Serializable;
import java.util.Iterator;

import javax.management.Notification;
import javax.management.NotificationFilterSupport;

public class ExactNotificationFilter extends NotificationFilterSupport implements Serializable{

	private static final long serialVersionUID = 4871273475821288058L;
	
	/**
	 * A null type, or a NullPointerException during the scan, gives false.
	 */
	public synchronized boolean isNotificationEnabled(Notification notification) {
		String type = notification.getType();
		if (type == null) {
			return false;
		}
		try {
			Iterator i = getEnabledTypes().iterator();
			while (i.hasNext()) {
				String prefix = (String) i.next();
				if(type.equals(prefix)) {
					return true;
				}
			}
		} catch (NullPointerException e) {
			return false;
		}
		return false;
	}
}
