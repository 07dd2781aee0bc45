/*
 * Synthetic numeric attribute equal to numerator divided by denominator, times an optional factor.
 * The operands are named by extended properties and fed back through the aggregate base's
 * onSubAttributesChanged. Every non-null quotient updates the float min/max bounds before the
 * event is fired.
 */
package com.lansatra.console.attribute;

import com.lansatra.console.model.ConsoleModel;
import com.lansatra.console.rjmx.RJMXConnectorModel;

import java.util.logging.Level;

import javax.management.MalformedObjectNameException;

/**
 * Divides the fields with each other and can output the result. For how this class represents
 * the attributes, look at {@link AbstractSyntheticAggregateSubscription}.
 *
 */
public class DivisionAttributeSubscription extends AbstractSyntheticAggregateSubscription implements NumericalAttributeSubscription {

	/**
	 * Extended property keys. Numerator and denominator name operand attributes, and factor is a
	 * float string.
	 */
	public static final String EXTENDED_PROPERTY_KEY_FACTOR = "factor";
	public static final String EXTENDED_PROPERTY_KEY_NUMERATOR = "numerator";
	public static final String EXTENDED_PROPERTY_KEY_DENOMINATOR = "denominator";
		
	private AbstractAttributeSubscription[] m_subscriptions = new AbstractAttributeSubscription[2];

	/**
	 * Scales every quotient. It is 1 when no factor property is set, so 3/4 gives 0.75, and with a
	 * factor of "100" it gives 75.0.
	 */
	private float m_factor;
	
	private Float m_min;
	
	private Float m_max;
	
	public DivisionAttributeSubscription(RJMXConnectorModel connectorModel, AttributeInfo info) {
		super(connectorModel, info);
		initialize();
	}
	
	/**
	 * Events arrive in slot order, numerator then denominator. No event fires until both have
	 * reported.
	 */
	protected void onSubAttributesChanged(AttributeEvent triggingEvent, AttributeEvent[] events) {
		if(events[0] == null || events[1] == null) {
			return;
		}
		
		if(events[0].getValue() ==null || events[1].getValue() == null) {
			storeAndFireEvent(new AttributeEvent(this, triggingEvent.getTimestamp(), null));
			return;
		}
		
		// assuming numbers
		
		// A zero denominator has no defined quotient, so it is treated like a missing operand.
		if(((Number)events[1].getValue()).floatValue() == 0f) {
			storeAndFireEvent(new AttributeEvent(this, triggingEvent.getTimestamp(), null));
			return;
		}
		// The quotient is computed in float precision, then multiplied by the factor.
		final Float value = new Float((((Number)events[0].getValue()).floatValue()/((Number)events[1].getValue()).floatValue())*m_factor);
		final AttributeEvent event = new AttributeEvent(this, triggingEvent.getTimestamp(), value);
		checkMinMax(value);

		storeAndFireEvent(event);
	}

	private void initialize() {
		try {
			String factorString = (String) getAttributeInfo().getExtendedProperties().get(EXTENDED_PROPERTY_KEY_FACTOR);
			
			// A factor string that is not a number throws NumberFormatException, which the catch
			// below does not handle.
			if(factorString != null)
				m_factor = Float.parseFloat(factorString);
			else 
				m_factor = 1f;
			
			m_subscriptions[0] = getAttributeFromString((String) getAttributeInfo().getExtendedProperties().get(EXTENDED_PROPERTY_KEY_NUMERATOR));
			m_subscriptions[1] = getAttributeFromString((String) getAttributeInfo().getExtendedProperties().get(EXTENDED_PROPERTY_KEY_DENOMINATOR));
						
			setRelatedAttributes(m_subscriptions);
		} catch(MalformedObjectNameException e) {
			// Only an ObjectName parsing failure is logged and swallowed here.
			ConsoleModel.getLogger().log(Level.WARNING,"Warning: exception when initializing DivisionAttributeSubscription!",e);
		}
	}

	public Number getMaximumValue() {
		return m_max;
	}

	public Number getMinimumValue() {
		return m_min;
	}

	/**
	 * The first value sets both bounds. After that each value can only widen them.
	 */
	private void checkMinMax(Float f) {
		if(m_max == null)
			m_max = f;
		if(m_min == null)
			m_min = f;
		
		if(f.floatValue() > m_max.floatValue()) {
			m_max = f;
		}
		
		if(f.floatValue() < m_min.floatValue()) {
			m_min = f;
		}
	}
}
