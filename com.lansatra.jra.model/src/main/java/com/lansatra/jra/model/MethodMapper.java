package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.jra.model.sample.OptimizationSample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Maps method ids to MethodSample objects. A method is created the first time its id is looked
 * up, so samples, traces and the method map can refer to it in any order.
 */
public class MethodMapper {

	private final LinkedHashMap m_methods = new LinkedHashMap();
	private final List m_optimizations = new ArrayList();

	/**
	 * Returns the method with the id, creating it when it is not known yet.
	 */
	public MethodSample lookupMethod(long id) {
		Long key = Long.valueOf(id);
		MethodSample sample = (MethodSample) m_methods.get(key);
		if (sample == null) {
			sample = new MethodSample(id);
			m_methods.put(key, sample);
		}
		return sample;
	}

	/**
	 * Sum of the sample counts of all methods.
	 */
	public int getTotalNumberOfSamples() {
		int total = 0;
		for (Iterator it = m_methods.values().iterator(); it.hasNext();) {
			total += ((MethodSample) it.next()).getSampleCount();
		}
		return total;
	}

	/**
	 * @return List of the methods that have samples, the most sampled first.
	 */
	public List sortMethodSamples() {
		List list = new ArrayList();
		for (Iterator it = m_methods.values().iterator(); it.hasNext();) {
			MethodSample sample = (MethodSample) it.next();
			if (sample.getSampleCount() > 0) {
				list.add(sample);
			}
		}
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((MethodSample) o2).getSampleCount() - ((MethodSample) o1).getSampleCount();
			}
		});
		return list;
	}

	public void addOptimization(OptimizationSample sample) {
		m_optimizations.add(sample);
	}

	/**
	 * @return List of OptimizationSample, in document order.
	 */
	public List getOptimizations() {
		return m_optimizations;
	}
}
