package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;

/**
 * A subscription to the values of an attribute.
 */
public interface IAttributeSubscription extends IMRISubscription {
	
	/**
	 * The event's source is always an AttributeDescriptor, since AttributeValueEvent only accepts
	 * one. The value and timestamp travel with it.
	 */
	public AttributeValueEvent getLastAttributeValueEvent();
	
	public IConnectionHandle getConnectionHandle();
	
	public IConnectionDescriptor getConnectionDescriptor();
	
	public IAttributeInfo getAttributeInfo();
	
	/**
	 * Sets the update policy to the specified policy.
	 * 
	 * @param policy
	 *            the policy to set
	 */
	void setUpdatePolicy(IUpdatePolicy policy);

	/**
	 * @return the update policy.
	 */
	IUpdatePolicy getUpdatePolicy();

	/**
	 * @return the display name of the subscription.
	 */
	String getName();

	/**
	 * @return the description of this subscription.
	 */
	String getDescription();
}
