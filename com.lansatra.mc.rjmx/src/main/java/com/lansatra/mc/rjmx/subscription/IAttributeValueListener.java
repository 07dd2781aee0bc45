package com.lansatra.mc.rjmx.subscription;

import java.util.EventListener;

/**
 * Listener for changes to attribute values.
 */
public interface IAttributeValueListener extends EventListener {
	/**
	 * The event's source is the AttributeDescriptor; getSubscriptionAttribute returns it already
	 * cast.
	 */
	public void valueChanged(AttributeValueEvent valueEvent);
}
