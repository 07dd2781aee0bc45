/*
 * Callback contract with one method for each incoming JMX Notification and one for each Exception.
 */
package com.lansatra.console.rjmx;

import javax.management.Notification;

public interface RJMXObserver {
    void handleRJMXNotification(Notification notification);
    void handleRJMXException(Exception e);
}
