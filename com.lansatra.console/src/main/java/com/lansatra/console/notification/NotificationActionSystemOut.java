package com.lansatra.console.notification;

/**
 * Implements a notification action that prints the notification event on the terminal.
 * Note: The notification event is printed only if the console was launched from the 
 * terminal. If the console was launched from the Start-menu or similar, there's no 
 * console to print anything on.
 */
public class NotificationActionSystemOut extends AbstractNotificationAction {
	public static final String NAME = "Console output";
	public static final String DESCRIPTION = "Prints the notification event on console (system out). Only visible if the Management Console has been started from a console.";

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.NotificationAction#handleNotificationEvent(com.lansatra.console.notification.NotificationEvent)
	 */
	public void handleNotificationEvent(NotificationEvent e) {
		// Delegates to the static printEvent, which can also be called without an action instance.
		printEvent(e);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getName()
	 */
	public String getName() {
		return NAME;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getDescription()
	 */
	public String getDescription() {
		return DESCRIPTION;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName();
	}
	
	/**
	 * Prints the notification event on the standard system output (System.out).
	 * @param e The notification event to print
	 */
	public static void printEvent(NotificationEvent e) {
		// Banner lines separate consecutive alerts in the terminal. The trailing "\n" plus println
		// leaves one blank line after each alert.
		System.out.println("========== Notification Alert! ==========");
		System.out.println(NotificationToolkit.prettyPrint(e));
		System.out.println("=========================================\n");
	}
}
