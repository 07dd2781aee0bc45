/*
 * Subscribes to one item of a composite attribute by listening to its parent attribute. The
 * constructor splits a name such as "Usage#used" into the parent attribute "Usage" and the key
 * "used". It registers itself with the subscription service as a value listener on the parent and
 * then uses the parent subscription's update policy. Each parent value is cut down to the keyed
 * item and published again under the item's own descriptor.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeValueListener;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;

import javax.management.openmbean.CompositeData;

/**
 * Attribute subscription for composite data elements.
 */
public class CompositeDataSubscription extends AbstractAttributeSubscription
		implements IAttributeValueListener {

	/**
	 * The subscription of the whole composite attribute, looked up after this listener has been
	 * registered on it.
	 */
	private final AbstractAttributeSubscription m_parent;
	private final String m_key;

	/**
	 * @param connectorModel the connector model to use
	 * @param info attribute info describing the data item
	 */
	public CompositeDataSubscription(IConnectionHandle connectorModel,
			IAttributeInfo info) {
		super(connectorModel, info);
		String attributeName = info.getAttributeDescriptor().getAttributeName();
		// Everything before the first delimiter is the parent attribute name. A name without the
		// delimiter makes indexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		AttributeDescriptor parentDescriptor = new AttributeDescriptor(
				info.getAttributeDescriptor().getObjectName(), attributeName.substring(0, attributeName
						.indexOf(AttributeToolkit.VALUE_COMPOSITE_DELIMITER)));
		this.m_key = attributeName.substring(attributeName
				.indexOf(AttributeToolkit.VALUE_COMPOSITE_DELIMITER) + 1);
		IConnectionHandle connectionHandle = getConnectionHandle();
		Class c = subscriptionServiceClass;
		if (c == null) {
			try {
				c = Class.forName("com.lansatra.mc.rjmx.subscription.ISubscriptionService");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			subscriptionServiceClass = c;
		}
		ISubscriptionService attributeSubscriptionService = (ISubscriptionService) connectionHandle
				.getService(c);
		attributeSubscriptionService.addAttributeValueListener(
				parentDescriptor, this);
		this.m_parent = (AbstractAttributeSubscription) attributeSubscriptionService
				.getAttributeSubscription(parentDescriptor);
	}

	/**
	 * {@inheritDoc}
	 */
	public IUpdatePolicy getUpdatePolicy() {
		return m_parent.getUpdatePolicy();
	}

	/**
	 * {@inheritDoc}
	 */
	public void valueChanged(AttributeValueEvent event) {
		// A null parent value gives a null item, and that event is still stored and fired, keeping
		// the parent event's timestamp.
		CompositeData data = ((CompositeData) event.getValue());
		Object value = null;
		if (data != null) {
			value = data.get(this.m_key);
		}
		gotValue(value);
		storeAndFireEvent(new AttributeValueEvent(getAttributeInfo()
				.getAttributeDescriptor(), getConnectionHandle(), event
				.getTimestamp(), value));
	}

	protected void gotValue(Object value){
		// hook for sub-classes
	}
	
	// lazily looked up ISubscriptionService class
	static Class subscriptionServiceClass;
}
