package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.rjmx.notification.INotificationConstraint;
import com.lansatra.mc.rjmx.notification.NotificationEvent;

import org.w3c.dom.Element;

/**
 * Base for constraints. Subclasses supply isValid, those without settings can keep the no-op XML
 * methods, and all of them report the tag "constraint".
 */
public abstract class AbstractNotificationConstraint implements
		INotificationConstraint {

	public static final String XML_COMPONENT_TAG = "constraint";

	public AbstractNotificationConstraint() {
		super();
	}

	// Called to see if the notification rule is valid for a notification event.
	public abstract boolean isValid(NotificationEvent event);

	// Not required, default impl. is to do nothing.
	public void exportToXml(Element parentNode) {
		;
	}
	
	// Not required, default impl. is to do nothing.
	public void initializeFromXml(Element node) {
		;
	}


	// [tag="constraint"]
	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}
}
