package com.lansatra.mc.rjmx.subscription;

/**
 * Decides when a subscription is next updated.
 */
public interface IUpdatePolicy {
	/**
	 * @param lastUpdate
	 *            time of the last update in milliseconds
	 * @return time of the next update in milliseconds; Long.MAX_VALUE for no further update
	 */
	long getNextUpdate(long lastUpdate);
}
