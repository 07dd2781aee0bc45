/*
 * Composite data subscription that keeps the running minimum and maximum of the numbers it
 * receives. Each value passed to gotValue is compared by its double value against the current
 * extremes.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

/**
 * MBean attribute subscription.
 */
public class NumericalCompositeDataSubscription extends CompositeDataSubscription implements NumericalAttributeSubscription {

	/**
	 * Starting at opposite extremes means the first value replaces both; for example, a first
	 * value of 5 sets both min and max to 5.
	 */
	private Number m_min = new Double(Double.MAX_VALUE);
	private Number m_max = new Double(-Double.MAX_VALUE);
	
	public NumericalCompositeDataSubscription(IConnectionHandle connectorModel, IAttributeInfo attributeInfo) {
		super(connectorModel, attributeInfo);
	}

	
	/**
	 * Returns the maximumValue.
	 * 
	 * @return Returns the maximumValue.
	 */
	public Number getMaximumValue() {
		return m_max;
	}

	/**
	 * @return Returns the minimumValue.
	 */
	public Number getMinimumValue() {
		return m_min;
	}

	protected void gotValue(Object rawValue) {
		// A non-Number raw value fails this cast; a null value leaves both extremes unchanged.
		Number value = (Number)rawValue;
		if(value != null) {
			if(value.doubleValue() > m_max.doubleValue()) {
				m_max = value;
			}
			if(value.doubleValue() < m_min.doubleValue()) {
				m_min = value;
			}
		}
		
	}
}
