/*
 * Subscription whose updating can be switched on or off and queried.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;

public interface StoppableAttributeSubscription extends IAttributeSubscription {
    boolean setUpdating(boolean updating);

    boolean isUpdating();
}
