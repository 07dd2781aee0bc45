/*
 * Rule action that writes each notification event to standard output between two banner lines,
 * using NotificationToolkit.prettyPrint for the body. printEvent is static, so the same output can
 * be produced without an action instance; handleNotificationEvent just delegates to it.
 */
package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.rjmx.notification.NotificationEvent;

public final class NotificationActionSystemOut extends AbstractNotificationAction {

	public final static String NAME = "Console output";
	public final static String DESCRIPTION =  "Prints the notification event on console (system out). Only visible if the " +
	"Management Console has been started from a console.";

	public NotificationActionSystemOut() {
		super();
	}

	public void handleNotificationEvent(NotificationEvent e) {
		printEvent(e);
	}

	public String getName() {
		return NAME;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName();	
	}
	
	public static void printEvent(NotificationEvent e) {
		System.out.println("========== Notification Alert! ==========");
		System.out.println(NotificationToolkit.prettyPrint(e));
		// The trailing newline leaves a blank line between consecutive alerts.
		System.out.println("=========================================\n");
	}
}
