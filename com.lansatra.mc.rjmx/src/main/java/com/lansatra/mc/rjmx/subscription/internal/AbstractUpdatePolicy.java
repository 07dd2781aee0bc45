/*
 * Remembers the first lastUpdate it is given and sends any call with that value to getFirstUpdate,
 * and every other value to getFollowingUpdate.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;

public abstract class AbstractUpdatePolicy implements IUpdatePolicy {

	private long firstUpdate = Long.MIN_VALUE;
	
	public final long getNextUpdate(long lastUpdate) {
		if (firstUpdate == Long.MIN_VALUE) {
			firstUpdate = lastUpdate;
		}
		// Compares by value, so calls with 100, 200, 100 give first, following, first.
		if (lastUpdate == firstUpdate) {
			return getFirstUpdate(lastUpdate);
		}
		return getFollowingUpdate(lastUpdate);
	}

	protected abstract long getFirstUpdate(long time);
	protected abstract long getFollowingUpdate(long time);
}
