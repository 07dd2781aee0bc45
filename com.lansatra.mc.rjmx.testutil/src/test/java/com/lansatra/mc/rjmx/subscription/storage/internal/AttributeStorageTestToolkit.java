/*
 * Static accessor that gives tests the value listener of an AbstractAttributeStorage. The private
 * constructor throws, so no instance can exist.
 */
package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.subscription.IMRIValueListener;

/**
 * A toolkit for testing the attribute storage.
 */
public final class AttributeStorageTestToolkit {

	private AttributeStorageTestToolkit() {
		throw new InstantiationError("Should not be instantiated!");
	}

	public static IMRIValueListener getAttributeValueListener(AbstractAttributeStorage storage) {
		return storage.getAttributeValueListener();
	}
}
