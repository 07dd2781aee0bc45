/*
 * Reports a failed attribute read as a value event with a null value, carrying the thrown
 * exception instead.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;

/**
 * Attribute value event that carries an exception instead of a value.
 */
public class AttributeExceptionEvent extends AttributeValueEvent {
	private static final long serialVersionUID = -5092746908675065158L;
	private final Throwable m_exception;

	public AttributeExceptionEvent(IAttributeSubscription source, long timestamp, Throwable e) {
		// Descriptor and connection handle are taken from the subscription, and the value passed
		// up is always null.
		super(source.getAttributeInfo().getAttributeDescriptor(), source.getConnectionHandle(), timestamp,
				/* value */null);
		m_exception = e;
	}

	public Throwable getException() {
		return m_exception;
	}
}
