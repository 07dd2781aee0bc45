package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.rjmx.notification.INotificationAction;
import com.lansatra.mc.rjmx.subscription.internal.IDescribable;

import org.w3c.dom.Element;

/**
 * Base for actions with no settings: XML import and export do nothing by default, and every action
 * reports the same component tag.
 */
public abstract class AbstractNotificationAction implements INotificationAction, IDescribable {
	public static final String XML_COMPONENT_TAG = "notification_action";

	public AbstractNotificationAction() {
		super();
	}

	// Not required, default impl. is to do nothing.
	public void initializeFromXml(Element node) {
		;
	}

	// Not required, default impl. is to do nothing.
	public void exportToXml(Element actionNode) {
		;
	}

	// [tag="notification_action"]
	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}
}
