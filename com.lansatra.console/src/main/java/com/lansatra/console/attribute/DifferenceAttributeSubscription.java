/*
 * Synthetic numeric attribute equal to the first operand minus the second. The operands are
 * subscriptions named by the "first" and "second" extended properties, and the aggregate base
 * calls back with their latest events. Each computed difference widens the min/max bounds before
 * the event is stored and fired.
 */
package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

import javax.management.MalformedObjectNameException;

/**
 * Subtracts the sub-attributes from each other. The sub-attributes have to be defined in two extended properties:
 * EXTENDED_PROPERTY_KEY_FIRST and EXTENDED_PROPERTY_KEY_SECOND. First is specifying first operand in the subtraction.
 */
public class DifferenceAttributeSubscription extends AbstractSyntheticAggregateSubscription implements NumericalAttributeSubscription {

	/**
	 * Extended property keys whose values are parsed by getAttributeFromString into the operand
	 * subscriptions.
	 */
	public static final String EXTENDED_PROPERTY_KEY_FIRST = "first";
	public static final String EXTENDED_PROPERTY_KEY_SECOND = "second";

	/**
	 * Slot 0 is the minuend and slot 1 the subtrahend. The array order sets the order of events
	 * passed to onSubAttributesChanged.
	 */
	private AbstractAttributeSubscription[] m_subscriptions = new AbstractAttributeSubscription[2];

	private Double m_min;

	private Double m_max;

	public DifferenceAttributeSubscription(final RJMXConnectorModel connectorModel, final AttributeInfo info) {
		super(connectorModel, info);
		initialize();
	}

	/**
	 * @see com.lansatra.console.attribute.AbstractSyntheticAggregateSubscription#onSubAttributesChanged(com.lansatra.console.attribute.AttributeEvent, com.lansatra.console.attribute.AttributeEvent[])
	 */
	protected void onSubAttributesChanged(final AttributeEvent triggingEvent, final AttributeEvent[] events) {
		// Nothing fires while either operand has no event yet.
		if(events[0] == null || events[1] == null) {
			return;
		}
		// A null operand value yields a null-valued event and leaves the bounds untouched.
		if(events[0].getValue() == null || events[1].getValue() == null) {
			storeAndFireEvent(new AttributeEvent(this, triggingEvent.getTimestamp(), null));
			return;
		}
		
		// Computed in double regardless of the operand types, so 10 and 4 give 6.0.
		final Double value = new Double(((Number)events[0].getValue()).doubleValue() - ((Number)events[1].getValue()).doubleValue());
		final AttributeEvent event = new AttributeEvent(this, triggingEvent.getTimestamp(), value);
		checkMinMax(value);

		storeAndFireEvent(event);
	}

	/**
	 * Any MalformedObjectNameException is reported on standard error and swallowed, so
	 * construction still succeeds.
	 */
	private void initialize() {
		try {
			final String first = (String)getAttributeInfo().getExtendedProperties().get(EXTENDED_PROPERTY_KEY_FIRST);
			final String second = (String)getAttributeInfo().getExtendedProperties().get(EXTENDED_PROPERTY_KEY_SECOND);

			m_subscriptions[0] = getAttributeFromString(first);
			m_subscriptions[1] = getAttributeFromString(second);

			setRelatedAttributes(m_subscriptions);
		} catch(MalformedObjectNameException e) {
			System.err.println("Warning: exception when initializing DivisionAttributeSubscription! "+e.getMessage());
		}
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
	 * The first value sets both bounds. After that the comparisons are made on the double values.
	 */
	private void checkMinMax(Double f) {
		if(m_max == null)
			m_max = f;
		if(m_min == null)
			m_min = f;

		if(f.doubleValue() > m_max.doubleValue()) {
			m_max = f;
		}

		if(f.doubleValue() < m_min.doubleValue()) {
			m_min = f;
		}
	}
}
