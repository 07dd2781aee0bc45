package com.lansatra.mc.common;

/**
 * Generic call back interface.
 * 
 * @param <T>
 *            the type of the value passed to the call back
 */
public interface Callback<T> {
	/**
	 * Called with a value.
	 * 
	 * @param chunk
	 *            the value
	 * @throws Exception
	 *             if the call back fails
	 */
	void call(T chunk) throws Exception;
}
