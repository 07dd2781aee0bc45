/*
 * Schedules the first update at the current time and every following update at Long.MAX_VALUE.
 */
package com.lansatra.mc.rjmx.subscription.internal;

public final class OneShotUpdatePolicy extends AbstractUpdatePolicy {

	private OneShotUpdatePolicy() {
		// Nop.
	}

	protected long getFirstUpdate(long now) {
		return now;
	}

	protected long getFollowingUpdate(long ignore) {
		return Long.MAX_VALUE;
	}

	public static OneShotUpdatePolicy newPolicy() {
		return new OneShotUpdatePolicy();
	}
}
