package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

/**
 * Default attribute subscription. It supports returning any kind of value.
 */
public class DefaultAttributeSubscription extends AbstractAttributeSubscription {

	/**
	 * Constructs a new DefaultAttributeSubscription. It is recommended to use the {@link AttributeSubscriptionFactory} to
	 * create subscription objects.
	 */
	public DefaultAttributeSubscription(RJMXConnectorModel model, AttributeInfo info) {
		super(model, info);
	}

	/**
	 * Will return this subscriptions name.
	 * @see com.lansatra.console.attribute.AttributeSubscription#getName()
	 */
	public String getName() {
		return getAttributeInfo().getDisplayName();
	}

	/**
	 * @see com.lansatra.console.attribute.AttributeSubscription#getDescription()
	 */
	public String getDescription() {
		return getAttributeInfo().getDescription();
	}

	/**
	 * @see com.lansatra.console.attribute.AttributeSubscription#getUpdateTime()
	 */
	public int getUpdateTime() {
		// Update times are kept per attribute name by the subscription thread shared by this
		// connector model.
		return AttributeSubscriptionFactory.getSubscriptionThread(getRJMXConnectorModel()).getUpdateTimeFor(getAttributeInfo().getAttributeName());
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The text includes the AttributeInfo's own string form.
		return new StringBuffer("DefaultSubscription - ").append(getAttributeInfo()).toString();
	}

}
