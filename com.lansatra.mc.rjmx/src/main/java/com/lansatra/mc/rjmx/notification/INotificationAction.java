/*
 * A named, described action stored as XML that runs on each notification event it is given.
 */
package com.lansatra.mc.rjmx.notification;

import com.lansatra.mc.common.xml.XmlEnabled;

public interface INotificationAction extends XmlEnabled {

	public String getName();

	public String getDescription();

	public void handleNotificationEvent(NotificationEvent event);

}
