package com.lansatra.console.notification;

import com.lansatra.mc.rjmx.xml.XmlEnabled;

import org.w3c.dom.Element;

/**
 * This interface defines the operations that every module, subclassing the
 * <code>NotificationConstraint</code>-abstract class must implement. Apart from
 * methods that handle notification events and returns a suitable "toString" and
 * name, methods for dealing with XML and such are also defined here.
 */
public interface NotificationConstraint extends Describable, XmlEnabled {
	/**
	 * false suppresses the actions for this event; initializeFromXml restores settings written by
	 * exportToXml.
	 */
	public boolean validate(NotificationEvent e);
	public void initializeFromXml(Element node);
}
