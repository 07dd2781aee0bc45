package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import javax.management.MalformedObjectNameException;

/**
 * Extends AbstractSyntheticAggregateSubscription and calculates a difference value.
 * 
 */
public class DifferenceAttributeSubscription extends
		AbstractSyntheticAggregateSubscription implements
		NumericalAttributeSubscription {

	/** The minuend value part of the meta data object. */
	public final static String EXTENDED_PROPERTY_KEY_FIRST = "first"; //$NON-NLS-1$

	/** The subtrahend value part of the meta data object. */
	public final static String EXTENDED_PROPERTY_KEY_SECOND = "second"; //$NON-NLS-1$

	/** Minimum value fired by this difference. */
	private Double m_min;

	/** Maximum value fired by this difference. */
	private Double m_max;

	/**
	 * Constructor. Retrieves the first/second attributes of the synthetic attribute.
	 *
	 * @param connectionHandle connectionHandle for the connection that generated this subscription
	 * @param info Synthetic attribute info
	 */
	public DifferenceAttributeSubscription(IConnectionHandle connectionHandle,
			IAttributeInfo info) {
		// The constructor reads two metadata strings under "first" and "second". The result is
		// first minus second.
		super(connectionHandle, info);
		try {
			// If either name is malformed, the warning is printed and no related attributes are
			// set.
			setRelatedAttributes(new AttributeDescriptor[] {
					getAttributeFromString((String) getMetaData(EXTENDED_PROPERTY_KEY_FIRST)),
					getAttributeFromString((String) getMetaData(EXTENDED_PROPERTY_KEY_SECOND)) });
		} catch (MalformedObjectNameException e) {
			System.err.println("Warning: exception when initializing DivisionAttributeSubscription! " //$NON-NLS-1$
					+ e.getMessage());
		}
	}

	protected void subAttributeValuesChanged(AttributeValueEvent triggingEvent,
			AttributeValueEvent[] events) {
		AttributeValueEvent event;
		// Nothing is fired until both sub-attributes have delivered an event. Example: 10 and 4
		// fire 6.0, stamped with the triggering event's timestamp.
		if (events[0] != null && events[1] != null) {
			Double value = null;
			if (events[0].getValue() != null && events[1].getValue() != null) {
				value = new Double(((Number) events[0].getValue())
						.doubleValue()
						- ((Number) events[1].getValue()).doubleValue());
			}
			event = new AttributeValueEvent(getAttributeInfo()
					.getAttributeDescriptor(),
					getConnectionHandle(),
					triggingEvent.getTimestamp(), value);
			if (value != null) {
				checkMinMax(value);
			}
			storeAndFireEvent(event);
		}
	}

	public Number getMaximumValue() {
		return m_max;
	}

	public Number getMinimumValue() {
		return m_min;
	}

	/**
	 * The first fired value sets both bounds. Later values only widen them. The comparison runs at
	 * double precision.
	 */
	private void checkMinMax(Double f) {
		if (m_max == null) {
			m_max = f;
		}
		if (m_min == null) {
			m_min = f;
		}
		if (f.doubleValue() > m_max.doubleValue()) {
			m_max = f;
		}
		if (f.doubleValue() < m_min.doubleValue()) {
			m_min = f;
		}

	}
}
