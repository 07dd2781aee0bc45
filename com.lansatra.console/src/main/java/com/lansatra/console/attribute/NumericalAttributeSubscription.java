package com.lansatra.console.attribute;

/**
 * This interface is the subscription for numerical attributes. It allows
 * to get the minimum and maximum values. The minimum and maximum values
 * are the minumum and maximum value that have been encountered since the
 * attribute was started to being updated. Hence it can be used to scale
 * up the settable display range. 
 */
public interface NumericalAttributeSubscription extends AttributeSubscription {

	/**
	 * These are the extremes seen since updates began, so callers can widen a display range with
	 * them.
	 */
	public Number getMaximumValue();
	public Number getMinimumValue();
	
}
