/*
 * Formats a notification event as labeled text lines: the rule, the connection's compact name, the
 * creation time, the trigger, the attribute, the value and the value time. The string form runs
 * the writer form against an in-memory buffer and returns what was written.
 */
package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.notification.NotificationEvent;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Formats notification events for logs and consoles.
 */
public final class NotificationToolkit {
	private NotificationToolkit() {
	}

	public static void prettyPrint(PrintWriter writer, NotificationEvent e) {
		AttributeValueEvent valueEvent = e.getAttributeValueEvent();
		writer.println("Rule: " + e.getRule()); //$NON-NLS-1$
		writer.println("Connection: " + ConnectionDescriptorToolkit.getCompactName(e.getSource().getDescriptor())); //$NON-NLS-1$
		writer.println("Time: " + e.getCreationTime()); //$NON-NLS-1$
		writer.println("Trigger: " + e.getRule().getTrigger()); //$NON-NLS-1$
		writer.println("Attribute: " + valueEvent.getSubscriptionAttribute()); //$NON-NLS-1$
		writer.println("Value: " + valueEvent.getValue()); //$NON-NLS-1$
		// The value timestamp goes to Date as milliseconds, so it prints in Date's default format
		// and time zone.
		writer.println("Value time: " + new Date(valueEvent.getTimestamp())); //$NON-NLS-1$
	}

	public static String prettyPrint(NotificationEvent e) {
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		prettyPrint(writer, e);
		// Flushing before reading the buffer makes sure all of the output has reached the
		// StringWriter.
		writer.flush();
		return out.toString();
	}
}
