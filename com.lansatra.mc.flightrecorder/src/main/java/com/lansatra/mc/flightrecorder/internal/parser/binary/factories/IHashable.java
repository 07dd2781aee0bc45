package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

/**
 * Interface for supporting the hashable mechanism.
 */
public interface IHashable<T> {

	/**
	 * Objects equal under isEqual must return the same value here.
	 */
	public int calculateHashCode();

	public boolean isEqual(T t);

}
