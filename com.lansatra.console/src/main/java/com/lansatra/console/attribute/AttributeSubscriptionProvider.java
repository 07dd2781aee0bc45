package com.lansatra.console.attribute;

/**
 * An <code>AttributeSubscriptionProvider</code> is an interface which will help managing new subscriptions. A class implementing 
 * this interface must ensure that the changes and events will occur in their own thread.
 */
public interface AttributeSubscriptionProvider {
	
	/**
	 * Adds a listener for attribute changes.
	 * <p><b>NOTE</b></p>: The implementing class must be fast on this method!
	 * @param listener
	 */
	public void addAttributeChangeListener(AttributeSubscriptionListener listener);
	
	/**
	 * Removes a listener for attribute changes. 
	 * <p><b>NOTE</b></p>: The implementing class must be fast on this method!
	 * @param listener
	 */
	public void removeAttributeChangeListener(AttributeSubscriptionListener listener);
}
