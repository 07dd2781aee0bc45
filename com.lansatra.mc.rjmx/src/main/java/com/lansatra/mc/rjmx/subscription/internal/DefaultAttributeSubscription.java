/*
 * Plain attribute subscription that keeps the behaviour of its base class. It adds a display name
 * looked up through AttributeInfoToolkit for the connection and descriptor, a description taken
 * from the attribute info, and a string form prefixed "DefaultSubscription - ".
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeInfoToolkit;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

/**
 * Default subscription implementation for attributes.
 */
public class DefaultAttributeSubscription extends AbstractAttributeSubscription {
	public DefaultAttributeSubscription(IConnectionHandle connectionHandle, IAttributeInfo info) {
		super(connectionHandle, info);
	}

	public String getName() {
		return AttributeInfoToolkit.getDisplayName(
				getConnectionHandle(),
				getAttributeInfo().getAttributeDescriptor());
	}

	public String getDescription() {
		return getAttributeInfo().getDescription();
	}

	public String toString() {
		return "DefaultSubscription - " + getAttributeInfo();
	}
}
