package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

/**
 * The default class for numerical attributes.
 */
public class DefaultNumericalAttributeSubscription extends DefaultAttributeSubscription implements NumericalAttributeSubscription {

	private static final Double DEFAULT = new Double(0);

	/**
	 * Both bounds start at 0, so the range always includes zero. For example, values 5 and 7 give
	 * min 0 and max 7.
	 */
	private Number m_min = DEFAULT;

	private Number m_max = DEFAULT;

	/**
	 * Constructs a new numerical subscription object.
	 * It is recommended that the {@link AttributeSubscriptionFactory} is used to create subscriptions.
	 */
	public DefaultNumericalAttributeSubscription(final RJMXConnectorModel model, final AttributeInfo info) {
		super(model, info);
	}

	/**
	 * Constructs a new numerical subscription object.
	 */
	public DefaultNumericalAttributeSubscription(final RJMXConnectorModel model, final AttributeInfo info, final Number min, final Number max) {
		this(model, info);
		m_min = min;
		m_max = max;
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

	/**
	 * Will store min/max values if appropriate and then call this method on super.
	 * @see AbstractAttributeSubscription#storeAndFireEvent(AttributeEvent)
	 */
	protected void storeAndFireEvent(AttributeEvent event) {
		// Every value must be a Number, or the cast throws. A null value leaves the bounds
		// unchanged but is still fired.
		final Number value = (Number)event.getValue();

		if (value != null) {
			if (value.doubleValue() > m_max.doubleValue()) {
				m_max = value;
			}

			if (value.doubleValue() < m_min.doubleValue()) {
				m_min = value;
			}
		}

		super.storeAndFireEvent(event);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuffer("DefaultNumericalSubscription - ").append(getAttributeInfo()).toString();
	}
}
