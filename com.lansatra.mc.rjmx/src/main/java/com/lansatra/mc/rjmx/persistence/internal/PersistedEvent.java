/*
 * Holds an attribute value read back from storage as an attribute value event, passing null as the
 * parent's second constructor argument.
 */
package com.lansatra.mc.rjmx.persistence.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;

public class PersistedEvent extends AttributeValueEvent {
	private static final long serialVersionUID = 7637903242294793871L;

	public PersistedEvent(AttributeDescriptor descriptor, long timestamp, Object value) {
		super(descriptor, null, timestamp, value);
	}
}
