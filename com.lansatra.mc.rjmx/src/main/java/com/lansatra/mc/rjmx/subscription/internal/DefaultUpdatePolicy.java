/*
 * Schedules subscription updates at a fixed pace: the first update is due at the given time
 * itself, and each following one is due one default interval after the last.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;

/**
 * Default update policy.
 * 
 */
public final class DefaultUpdatePolicy extends AbstractUpdatePolicy {

	/**
	 * Only allow instantiation through newPolicy().
	 */
	private DefaultUpdatePolicy() {
	}

	public long getFollowingUpdate(final long lastUpdate) {
		return lastUpdate + AttributeInfoManager.getDefaultUpdateInterval();
	}

	protected long getFirstUpdate(final long now) {
		return now;
	}

	public static IUpdatePolicy newPolicy() {
		return new DefaultUpdatePolicy();
	}
}
