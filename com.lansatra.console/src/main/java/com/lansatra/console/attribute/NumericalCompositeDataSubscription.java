/*
 * Tracks the smallest and largest numbers that a composite-field subscription has received, and
 * exposes them through the numerical subscription interface.
 */
package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

public class NumericalCompositeDataSubscription extends CompositeDataSubscription implements NumericalAttributeSubscription {

	private Number m_min;
	private Number m_max;

	public NumericalCompositeDataSubscription(RJMXConnectorModel connectorModel, AttributeInfo info, AttributeSubscription parent) {
		super(connectorModel, info, parent);
	}

	public Number getMaximumValue() {
		return m_max;
	}

	public Number getMinimumValue() {
		return m_min;
	}

	/**
	 * Null values are skipped and comparison uses doubleValue, so receiving 5, 2, 9 leaves min 2
	 * and max 9.
	 */
	protected void gotValue(Object v) {
		Number value = (Number) v;
		if(value != null) {
			if (m_max == null || value.doubleValue() > m_max.doubleValue())
				m_max = value;
			if (m_min == null || value.doubleValue() < m_min.doubleValue())
				m_min = value;
		}
	}

}
