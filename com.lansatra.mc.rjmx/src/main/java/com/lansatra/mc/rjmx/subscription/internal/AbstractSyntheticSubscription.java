/*
 * Produces subscription values locally: dispatchEvent asks the subclass for a fresh event through
 * createEvent, stores and fires it, and returns that event's timestamp.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

public abstract class AbstractSyntheticSubscription extends
		DefaultAttributeSubscription {

	public AbstractSyntheticSubscription(IConnectionHandle handle,
			IAttributeInfo info) {
		super(handle, info);
	}

	public abstract AttributeValueEvent createEvent();

	public long dispatchEvent() {
		AttributeValueEvent event = createEvent();
		storeAndFireEvent(event);
		return event.getTimestamp();
	}
}
