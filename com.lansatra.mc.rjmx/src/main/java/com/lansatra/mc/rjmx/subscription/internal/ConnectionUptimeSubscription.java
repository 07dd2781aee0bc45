/*
 * Publishes synthetic events whose value is the number of milliseconds since the helper service's
 * local start time, stamped with the approximate server time, and keeps the first and the largest
 * values seen.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

/**
 * Shows the time since the connection was established.
 * 
 */
public class ConnectionUptimeSubscription extends AbstractSyntheticSubscription implements NumericalAttributeSubscription {

	private Number m_min = null;
	private Number m_max = null;

	public ConnectionUptimeSubscription(IConnectionHandle handle, IAttributeInfo info) {
		super(handle, info);
	}

	public AttributeValueEvent createEvent() {
		long now = System.currentTimeMillis();
		long diff = now - getHelperService().getLocalStartTime();
		Long diffL = new Long(diff);
		// The first computed value sets both bounds. Later calls only raise the maximum, so the
		// minimum stays at the first value.
		if (m_min == null) {
			m_min = diffL;
			m_max = diffL;
		}
		if (m_max.longValue() < diff) {
			m_max = diffL;

		}
		return new AttributeValueEvent(getAttributeInfo().getAttributeDescriptor(), getConnectionHandle(), getHelperService().getApproximateServerTime(now), diffL);
		
	}

	public Number getMaximumValue() {
		return m_max;
	}

	public Number getMinimumValue() {
		return m_min;
	}

}
