package com.lansatra.mc.rjmx.subscription;

/**
 * Provides attribute subscription functionality. Allows listeners to subscribe to attributes.
 * 
 * @see {@link IAttributeValueListener} and {@link AttributeDescriptor} for attribute subscriptions
 */
public interface ISubscriptionService {
	/**
	 * Adds an attribute value listener for the specified attribute {@link AttributeDescriptor}.
	 * @param attribute
	 * @param listener
	 */
	void addAttributeValueListener(AttributeDescriptor attribute, IAttributeValueListener listener);

	/**
	 * Removes the specified attribute value listener.
	 * @param listener
	 */
	void removeAttributeValueListener(IAttributeValueListener listener);
	
	/**
	 * Removes the specified attribute value listener for the specified attribute {@link AttributeDescriptor}.
	 * @param attribute
	 * @param listener
	 */
	void removeAttributeValueListener(AttributeDescriptor attribute, IAttributeValueListener listener);
	
	/**
	 * Returns the subscription that tracks the given attribute.
	 */
	IAttributeSubscription getAttributeSubscription(AttributeDescriptor attribute);
	
	/**
	 * Returns the latest value event seen for the attribute. Aggregate subscriptions store a null
	 * result as an empty slot.
	 */
	AttributeValueEvent getLastAttributeValueEvent(AttributeDescriptor desc);
	
	boolean isAttributeUnavailable(AttributeDescriptor attribute);

	/**
	 * Adds a listener for the values of an MRI. A notification MRI gets the user data of the
	 * notifications of its type.
	 */
	void addMRIValueListener(MRI mri, IMRIValueListener listener);

	/**
	 * Removes the listener from every MRI it listens to.
	 */
	void removeMRIValueListener(IMRIValueListener listener);

	IMRISubscription getMRISubscription(MRI mri);
}
