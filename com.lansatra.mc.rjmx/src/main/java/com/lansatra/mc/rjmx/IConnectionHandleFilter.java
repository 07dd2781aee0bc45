package com.lansatra.mc.rjmx;

/**
 * Connection handle filter. Use this to select the handles a listener is notified about.
 */
public interface IConnectionHandleFilter {
	/**
	 * Return true if events for the given handle should be passed on.
	 * @param handle the handle to check
	 */
	boolean accept(IConnectionHandle handle);
}
