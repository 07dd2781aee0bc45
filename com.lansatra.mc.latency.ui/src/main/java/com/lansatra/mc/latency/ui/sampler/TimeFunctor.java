/*
 * Extracts a point's timestamp for LinearInterpolatedSampler's pixel positions.
 */
package com.lansatra.mc.latency.ui.sampler;

public interface TimeFunctor {
	long getTimestamp(Object object);
}
