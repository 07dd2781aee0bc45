package com.lansatra.mc.rjmx.subscription.internal;

/**
 * Interface describing an object with a name and a description.
 *
 * 
 */
public interface IDescribable {

	/**
	 * 
	 * @return A name describing the object.
	 */
	public abstract String getName();

	/**
	 * 
	 * @return A human readable description of the object.
	 */
	public abstract String getDescription();

}
