/*
 * Maps a point to the value LinearInterpolatedSampler interpolates between points.
 */
package com.lansatra.mc.latency.ui.sampler;

public interface OneArgumentFunctor	{
	double eval(Object object);
}
