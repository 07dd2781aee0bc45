package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import javax.management.MalformedObjectNameException;

/**
 * Extends AbstractSyntheticAggregateSubscription and calculates a difference for numerical attributes of type long.
 * 
 */
public class LongDifferenceAttributeSubscription extends
		AbstractSyntheticAggregateSubscription implements
		NumericalAttributeSubscription {

	/** The minuend value part of the meta data object. */
	public final static String EXTENDED_PROPERTY_KEY_FIRST = "first"; //$NON-NLS-1$

	/** The subtrahend value part of the meta data object. */
	public final static String EXTENDED_PROPERTY_KEY_SECOND = "second"; //$NON-NLS-1$

	/** Minimum value fired by this difference. */
	private Long m_min;

	/** Maximum value fired by this difference. */
	private Long m_max;

	/**
	 * Constructor. Retrieves the first/second attributes of the synthetic attribute.
	 * 
	 * @param connectionHandle connectionHandle for the connection that generated this subscription
	 * @param info Synthetic attribute info
	 */
	public LongDifferenceAttributeSubscription(IConnectionHandle connectionHandle,
			IAttributeInfo info) {
		super(connectionHandle, info);
		try {
			// Both metadata values name attributes whose values must be Long. Other Number types
			// fail the cast in subAttributeValuesChanged.
			String first = (String) getMetaData(EXTENDED_PROPERTY_KEY_FIRST);
			String second = (String) getMetaData(EXTENDED_PROPERTY_KEY_SECOND);
			setRelatedAttributes(new AttributeDescriptor[] { getAttributeFromString(first),
					getAttributeFromString(second) });
		} catch (MalformedObjectNameException e) {
			System.err.println("Warning: exception when initializing DivisionAttributeSubscription! " //$NON-NLS-1$
					+ e.getMessage());
		}
	}

	protected void subAttributeValuesChanged(AttributeValueEvent triggingEvent,
			AttributeValueEvent[] events) {
		AttributeValueEvent event;
		// Nothing is fired until both sub-attributes have delivered an event.
		if (events[0] == null || events[1] == null) {
			return;
		}
		// A null value on either side fires a null value. Min and max are left unchanged.
		if (events[0].getValue() == null || events[1].getValue() == null) {
           event = new AttributeValueEvent(getAttributeInfo()
					.getAttributeDescriptor(),
					getConnectionHandle(),
					triggingEvent.getTimestamp(), null);
           storeAndFireEvent(event);
			return;

		}
		// Example: 1500 minus 200 fires 1300, stamped with the triggering event's timestamp.
		Long value = new Long(((Long) events[0].getValue())
				.longValue()
				- ((Long) events[1].getValue()).longValue());
		event = new AttributeValueEvent(getAttributeInfo()
				.getAttributeDescriptor(),
				getConnectionHandle(),
				triggingEvent.getTimestamp(), value);
		checkMinMax(value);
		storeAndFireEvent(event);
	}

	public Number getMaximumValue() {
		return m_max;
	}

	public Number getMinimumValue() {
		return m_min;
	}

	/**
	 * The first value sets both bounds. Comparisons are made on the exact long values.
	 */
	private void checkMinMax(Long f) {
		if (m_max == null) {
			m_max = f;
		}
		if (m_min == null) {
			m_min = f;
		}
		if (f.longValue() > m_max.longValue()) {
			m_max = f;
		}
		if (f.longValue() < m_min.longValue()) {
			m_min = f;
		}

	}
}
