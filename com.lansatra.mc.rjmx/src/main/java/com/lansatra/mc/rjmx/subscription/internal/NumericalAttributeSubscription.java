/*
 * Subscription that also reports the smallest and largest value seen.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;

public interface NumericalAttributeSubscription extends IAttributeSubscription {
    Number getMaximumValue();

    Number getMinimumValue();
}
