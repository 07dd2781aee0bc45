/*
 * Wraps each optimization sample as a JRAMethod, handing its method sample to the superclass and
 * keeping the sample itself for package-local access.
 */
package com.lansatra.mc.jra.ui.optimizations;

import com.lansatra.jra.model.sample.OptimizationSample;
import com.lansatra.mc.jra.ui.common.JRAMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OptimizedJRAMethod extends JRAMethod {

	private final OptimizationSample m_optimizationSample;

	public OptimizedJRAMethod(OptimizationSample optimizationSample) {
		super(optimizationSample.getMethodSample());
		m_optimizationSample = optimizationSample;
	}

	OptimizationSample getOptimizationSample() {
		return m_optimizationSample;
	}

	/**
	 * Returns a new list in the input's iteration order; any element that is not an
	 * OptimizationSample makes the cast throw ClassCastException.
	 */
	public static List convertOptimizationSamples(List optimizationSamples) {
		ArrayList list = new ArrayList(optimizationSamples.size());
		for (Iterator it = optimizationSamples.iterator(); it.hasNext();) {
			list.add(new OptimizedJRAMethod((OptimizationSample) it.next()));
		}
		return list;
	}
}
