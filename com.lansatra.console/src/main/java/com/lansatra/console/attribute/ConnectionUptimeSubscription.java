/*
 * Synthetic numeric attribute whose value is the milliseconds since the connector model's local
 * start time, stamped with the estimated server time.
 */
package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

public class ConnectionUptimeSubscription extends AbstractSyntheticSubscription implements NumericalAttributeSubscription {

	private Number m_min = null;
	private Number m_max = null;
	
	public ConnectionUptimeSubscription(final RJMXConnectorModel model, final AttributeInfo info) {
		super(model, info);
	}
	
		
	/**
	 * @see com.lansatra.console.attribute.AbstractSyntheticSubscription#createEvent()
	 */
	public AttributeEvent createEvent() {
		long now = System.currentTimeMillis();
		long diff = now-getRJMXConnectorModel().getLocalStartTime();

		Long diffL = new Long(diff);
		
		// The first sample sets both bounds. After that only the maximum is raised, so the minimum
		// stays at that first uptime.
		if(m_min == null) {
			m_min = diffL;
			m_max = diffL;
		}
		
		if(m_max.longValue() < diff) {
			m_max = diffL;
		}
				
		// The uptime itself is measured on the local clock, while the timestamp is translated to
		// approximate server time.
		return new AttributeEvent(this, getRJMXConnectorModel().getApproximateServerTime(now), diffL);
	}
	
	/**
	 * @see com.lansatra.console.attribute.NumericalAttributeSubscription#getMaximumValue()
	 */
	public Number getMaximumValue() {
		return m_max;
	}
	
	/**
	 * @see com.lansatra.console.attribute.NumericalAttributeSubscription#getMinimumValue()
	 */
	public Number getMinimumValue() {
		return m_min;
	}

}
