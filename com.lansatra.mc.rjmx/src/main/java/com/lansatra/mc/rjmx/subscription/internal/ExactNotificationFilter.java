package com.lansatra.mc.rjmx.subscription.internal;

import java.io.Serializable;
import java.util.Iterator;

import javax.management.Notification;
import javax.management.NotificationFilterSupport;

/**
 * This NotificationFilter can be used just like the built in NotificationFilterSupport,
 * except the enabled types have to match exactly.
 *
 * 
 */
public class ExactNotificationFilter extends NotificationFilterSupport implements
		Serializable {
	private static final long serialVersionUID = 4871273475821288058L;

	/**
	 * Unlike the prefix match of NotificationFilterSupport, a type is enabled only when it equals
	 * an enabled type exactly.
	 */
	@Override
	public synchronized boolean isNotificationEnabled(Notification notification) {
		String type = notification.getType();
		// A notification without a type is never enabled.
		if (type == null) {
			return false;
		}
		try {
			for (Iterator i = getEnabledTypes().iterator(); i.hasNext();) {
				String prefix = (String) i.next();
				if (type.equals(prefix)) {
					return true;
				}
			}
		} catch (NullPointerException e) {
			return false;
		}
		return false;
	}
}
