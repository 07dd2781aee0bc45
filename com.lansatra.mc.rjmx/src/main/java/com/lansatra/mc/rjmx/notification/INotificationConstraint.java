/*
 * A named, described condition stored as XML that decides whether a notification event is valid.
 */
package com.lansatra.mc.rjmx.notification;

import com.lansatra.mc.common.xml.XmlEnabled;

public interface INotificationConstraint extends XmlEnabled {

	public String getName();

	public String getDescription();

	public boolean isValid(NotificationEvent event);

}
