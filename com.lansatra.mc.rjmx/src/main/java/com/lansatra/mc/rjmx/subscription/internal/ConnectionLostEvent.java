package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;

/**
 * An attribute change event supposedly triggered by connector failure.
 */
public class ConnectionLostEvent extends AttributeValueEvent {
	private static final long serialVersionUID = -5092746908675065158L;

	/**
	 * @param source
	 *            the attribute subscription
	 * @param timestamp
	 *            the event timestamp
	 */
	public ConnectionLostEvent(IAttributeSubscription source, long timestamp) {
		// The event carries a null value; its type, not its value, marks the lost connection.
		super(source.getAttributeInfo().getAttributeDescriptor(), source
				.getConnectionHandle(), timestamp, null);
	}
}
