package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

import javax.management.MalformedObjectNameException;

/**
 * Subscribe to the difference between two attributes that are longs.
 * <p>Initialization parameters/extended properties<br>
 * first/second=attribute full names
 *
 * <p>
 * See also the constructor.
 * </p>
 * <p>
 * <pre>
 * <title>Example of how to define a LongDifferenceAttributeSubscription</title>
 * &lt;attribute flavour="synthetic" flavour_class="com.lansatra.console.attribute.LongDifferenceAttributeSubscription"&gt;
 * &lt;arguments&gt;
 * &lt;first&gt;&lt;/first&gt;
 * &lt;second&gt;&lt;/second&gt;
 * &lt;/arguments&gt;
 * &lt;/attribute&gt;
 * </pre>
 *
 */
public class LongDifferenceAttributeSubscription extends AbstractSyntheticAggregateSubscription
													implements NumericalAttributeSubscription {
	/**
	 * The extended property key of the first number.
	 */
	public static final String EXTENDED_PROPERTY_KEY_FIRST = "first";

	/**
	 * The extended property key of the second number.
	 */
	public static final String EXTENDED_PROPERTY_KEY_SECOND = "second";
	/**
	 * Index 0 is "first" and index 1 is "second"; the value fired is first minus second.
	 */
	private AbstractAttributeSubscription[] m_subscriptions = new AbstractAttributeSubscription[2];
	private Long m_min;
	private Long m_max;

	/**
	 * Constructor.
	 *
	 * @param connectorModel The owning connector model.
	 * @param info The attribute info for this attribute
	 */
	public LongDifferenceAttributeSubscription(RJMXConnectorModel connectorModel, AttributeInfo info) {
		super(connectorModel, info);

		initialize();
	}


	/**
	 * Nothing is fired until both entries of events are non-null. Then first minus second is
	 * fired, for example 500 - 120 = 380, stamped with the triggering event's timestamp. The long
	 * subtraction wraps on overflow. If either value is null, a null event is fired instead.
	 */
	protected void onSubAttributesChanged( AttributeEvent triggingEvent, AttributeEvent[] events ) {
		if ( events[0] == null || events[1] == null ) {
			return;
		}
		if ( events[0].getValue() != null && events[1].getValue() != null ) { 
			Long value = new java.lang.Long( ((Long)events[0].getValue()).longValue() -
									((Long)events[1].getValue()).longValue() );
			AttributeEvent event = new AttributeEvent(this, triggingEvent.getTimestamp(), value);
			// The range is updated before firing, so a listener reading getMaximumValue or
			// getMinimumValue during the event already sees this value.
			checkMinMax(value);
			storeAndFireEvent(event);
		}
		else {
			AttributeEvent e = new AttributeEvent( this,
					triggingEvent.getTimestamp(),
					null);
			storeAndFireEvent(e);
		}
	}


	private void initialize() {
		try {
			String first 	= (String)getAttributeInfo().getExtendedProperties().get(EXTENDED_PROPERTY_KEY_FIRST);
			String second 	= (String)getAttributeInfo().getExtendedProperties().get(EXTENDED_PROPERTY_KEY_SECOND);
			m_subscriptions[0] = getAttributeFromString( first );
			m_subscriptions[1] = getAttributeFromString( second );

			setRelatedAttributes( m_subscriptions );
		}
		catch(MalformedObjectNameException moex) {
			System.err.println("Warning: exception when initializing DivisionAttributeSubscription! "+moex.getMessage());
		}
	}


	/**
	 * Null until the first non-null difference has been seen.
	 */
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
		if (m_max == null)
			m_max = f;
		if (m_min == null)
			m_min = f;
		if (f.longValue() > m_max.longValue())
			m_max = f;
		if (f.longValue() < m_min.longValue())
			m_min = f;
	}
}
