package com.lansatra.console.notification;

import com.lansatra.console.model.ExceptionHandler;
import com.lansatra.mc.rjmx.xml.XmlEnabled;

/**
 * This interface defines generic operations implemented by NotificationAction-subclasses.
 * @see com.lansatra.console.notification.AbstractNotificationAction
 * @see com.lansatra.console.notification.NotificationActionSystemOut
 * @see com.lansatra.console.notification.NotificationActionLogToFile
 * @see com.lansatra.console.notification.NotificationActionJRA
 */
public interface NotificationAction extends Describable, XmlEnabled {
	/**
	 * Handles the <code>NotificationEvent e</code>. This can be anything from 
	 * writing a log-file entry to sending e-mail to launching a new VM.
	 * @param e The notification event to be handled
	 */
	public void handleNotificationEvent(NotificationEvent e);
	
	/**
	 * If the action throws exceptions that needs to be handled, this is the hook
	 * by which the action gets access to the exception handler.
	 * @param exceptionHandler The main exception handler or null if something
	 * goes wrong or there isn't one.
	 */
	public void setExceptionHandler(ExceptionHandler exceptionHandler);
}
