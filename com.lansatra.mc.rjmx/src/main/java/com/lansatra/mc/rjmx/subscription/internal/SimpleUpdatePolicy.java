/*
 * Fixed-interval update policy: the first update is at the current time, and each following update
 * comes updateTime after the previous one. Requests for the default interval or for -1 share a
 * single default instance.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;

public final class SimpleUpdatePolicy extends AbstractUpdatePolicy {

    private final int updateTime;
    private static final SimpleUpdatePolicy DEFAULT_POLICY;

    private SimpleUpdatePolicy() {
        this(AttributeInfoManager.getDefaultUpdateInterval());
    }

    private SimpleUpdatePolicy(int updateTime) {
        this.updateTime = updateTime;
    }

    protected long getFollowingUpdate(long lastUpdate) {
        // For example, a last update at 1000 with updateTime 500 gives 1500.
        return lastUpdate + updateTime;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    protected long getFirstUpdate(long now) {
        return now;
    }

    public static IUpdatePolicy newPolicy(int updateTime) {
        if (DEFAULT_POLICY.updateTime == updateTime) {
            return DEFAULT_POLICY;
        }
        // -1 falls back to the default policy
        if (updateTime == -1) {
            return DEFAULT_POLICY;
        }
        return new SimpleUpdatePolicy(updateTime);
    }

    static {
        // The default is built once, at class initialization, from the default interval in effect
        // at that moment.
        DEFAULT_POLICY = new SimpleUpdatePolicy();
    }
}
