package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

/**
 * A basic synthetic subscription class that simulates a regular old 
 * attribute subscription.
 */
public abstract class AbstractSyntheticSubscription extends 
		DefaultAttributeSubscription {

	public AbstractSyntheticSubscription(final RJMXConnectorModel connectorModel,
			AttributeInfo ai) {
		super(connectorModel, ai);
	}

	/**
	 * This creates and dispatches a new event using the source given by 
	 * createEvent
	 * 
	 * @return The timestamp for the dispatched event
	 */
	public long dispatchEvent() {
		// createEvent is called exactly once. The event is stored and fired before its timestamp
		// is returned.
		AttributeEvent event = createEvent();
		storeAndFireEvent(event);
		return event.getTimestamp();
	}
	
	/**
	 * Get a new attribute event to be fired.
	 */
	public abstract AttributeEvent createEvent();
}
