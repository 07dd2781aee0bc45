package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MalformedObjectNameException;

/**
 * Extends AbstractSyntheticAggregateSubscription and calculates a division value.
 * 
 */
public class DivisionAttributeSubscription extends
		AbstractSyntheticAggregateSubscription implements
		NumericalAttributeSubscription {

	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$

	/** Scale of the related attributes ie numerator/denominator */
	public final static String EXTENDED_PROPERTY_KEY_FACTOR = "factor"; //$NON-NLS-1$
	
	/** The dividend value part of the meta data object. */
	public final static String EXTENDED_PROPERTY_KEY_NUMERATOR = "numerator"; //$NON-NLS-1$

	/** The divisor value part of the meta data object. */
	public final static String EXTENDED_PROPERTY_KEY_DENOMINATOR = "denominator"; //$NON-NLS-1$

	/** Scale of the related attributes ie numerator/denominator */
	private float m_factor;

	/** Minimum value fired by this division. */
	private Float m_min;

	/** Maximum value fired by this division. */
	private Float m_max;

	/**
	 * Constructor. Retrieves the scale and the dividend/divisor attributes of the synthetic attribute.
	 *
	 * @param connectionHandle connectionHandle for the connection that generated this subscription
	 * @param info Synthetic attribute info
	 */
	public DivisionAttributeSubscription(IConnectionHandle connectionHandle,
			IAttributeInfo info) {
		super(connectionHandle, info);
		try {
			// The factor is optional and defaults to 1. A factor that is not a float makes
			// parseFloat throw NumberFormatException. The catch below does not handle that, so
			// construction fails.
			String factorString = (String) getMetaData(EXTENDED_PROPERTY_KEY_FACTOR);
			if (factorString != null) {
				m_factor = Float.parseFloat(factorString);
			} else {
				m_factor = 1f;
			}
			setRelatedAttributes(new AttributeDescriptor[] { getAttributeFromString((String) getMetaData(EXTENDED_PROPERTY_KEY_NUMERATOR)),
					getAttributeFromString((String) getMetaData(EXTENDED_PROPERTY_KEY_DENOMINATOR))} );
		} catch (MalformedObjectNameException e) {
			LOGGER.log(Level.WARNING, "Warning: exception when initializing DivisionAttributeSubscription!", e);  //$NON-NLS-1$
		}
	}

	@Override
	protected void subAttributeValuesChanged(AttributeValueEvent triggingEvent,
			AttributeValueEvent[] events) {
		AttributeValueEvent event;
		// If either sub-attribute has not reported yet, nothing is fired.
		if (events[0] == null || events[1] == null) {
			return;
		}
		// A missing value on either side, or a zero denominator, which has no defined quotient,
		// fires a null value. The min and max are left unchanged.
		if (events[0].getValue() == null || events[1].getValue() == null
				|| ((Number) events[1].getValue()).floatValue() == 0f) {
			event = new AttributeValueEvent(getAttributeInfo()
					.getAttributeDescriptor(),
					getConnectionHandle(),
					triggingEvent.getTimestamp(), null);
			storeAndFireEvent(event);
			return;

		}
		// The numerator is divided first, then scaled. Example: 30 / 120 * 100 = 25.0.
		Float value = new Float(((Number) events[0].getValue()).floatValue()
				/ ((Number) events[1].getValue()).floatValue() * m_factor);
		event = new AttributeValueEvent(getAttributeInfo()
				.getAttributeDescriptor(),
				getConnectionHandle(),
				triggingEvent.getTimestamp(), value);
		checkMinMax(value);
		storeAndFireEvent(event);
	}

	@Override
	public Number getMaximumValue() {
		return m_max;
	}

	@Override
	public Number getMinimumValue() {
		return m_min;
	}

	/**
	 * The first fired value sets both bounds, and later values only widen them.
	 */
	private void checkMinMax(Float f) {
		if (m_max == null) {
			m_max = f;
		}
		if (m_min == null) {
			m_min = f;
		}
		if (f > m_max) {
			m_max = f;
		}
		if (f < m_min) {
			m_min = f;
		}

	}
}
