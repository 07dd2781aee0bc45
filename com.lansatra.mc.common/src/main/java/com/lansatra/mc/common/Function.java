package com.lansatra.mc.common;

/**
 * Generic mapping function, maps object of type P to R.
 * 
 * @param <R>
 *            the result type
 * @param <P>
 *            the parameter type
 */
public interface Function<R, P> {
	/**
	 * Maps one value to a result; any exception from the mapping reaches the caller unchanged.
	 */
	R call(P el) throws Exception;
}
