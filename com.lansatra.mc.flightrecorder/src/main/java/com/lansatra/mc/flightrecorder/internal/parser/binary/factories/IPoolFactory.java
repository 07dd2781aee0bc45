package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

/**
 * Pool factory. This interface should be implemented by anything that knows how
 * to create a valid pool object.
 */
public interface IPoolFactory {

	/**
	 * Create an object.
	 * 
	 * @param id
	 *            The id to that object in the pool.
	 * @param input
	 *            The actual input put in as an array variable
	 * @return A valid object
	 */
	public Object createObject(long id, Object input);

}
