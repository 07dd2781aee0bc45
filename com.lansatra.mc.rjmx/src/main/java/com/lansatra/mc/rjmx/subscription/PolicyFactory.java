package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.subscription.internal.OneShotUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.internal.SimpleUpdatePolicy;

/**
 * Creates the update policies of subscriptions.
 */
public final class PolicyFactory {
	private PolicyFactory() {
	}

	/**
	 * @param updateTime
	 *            milliseconds between updates
	 */
	public static IUpdatePolicy createSimpleUpdatePolicy(int updateTime) {
		return SimpleUpdatePolicy.newPolicy(updateTime);
	}

	/**
	 * @return a policy updating once only
	 */
	public static IUpdatePolicy createOneShotPolicy() {
		return OneShotUpdatePolicy.newPolicy();
	}
}
