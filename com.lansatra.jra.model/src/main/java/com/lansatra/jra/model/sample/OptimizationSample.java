package com.lansatra.jra.model.sample;

import com.lansatra.jra.model.MethodMapper;

/**
 * One optimization of a method by the JIT: the method, its code size before and after, and when
 * it ran (milliseconds since JVM start).
 */
public class OptimizationSample {

	private final MethodMapper m_mapper;
	private long m_methodId;
	private long m_sizeBefore = Long.MIN_VALUE;
	private long m_sizeAfter = Long.MIN_VALUE;
	private long m_startTime = Long.MIN_VALUE;
	private long m_endTime = Long.MIN_VALUE;

	public OptimizationSample(MethodMapper mapper) {
		m_mapper = mapper;
	}

	public void setMethodId(long id) {
		m_methodId = id;
	}

	/**
	 * The optimized method, looked up by id in the mapper this sample was made with.
	 */
	public MethodSample getMethodSample() {
		return m_mapper.lookupMethod(m_methodId);
	}

	/**
	 * The position of this optimization among the mapper's optimizations, counted from 1 (0 when
	 * it has not been added).
	 */
	public int getTimeIndex() {
		return m_mapper.getOptimizations().indexOf(this) + 1;
	}

	public long getSizeBefore() {
		return m_sizeBefore;
	}

	public void setSizeBefore(long size) {
		m_sizeBefore = size;
	}

	public long getSizeAfter() {
		return m_sizeAfter;
	}

	public void setSizeAfter(long size) {
		m_sizeAfter = size;
	}

	public long getStartTime() {
		return m_startTime;
	}

	public void setStartTime(long time) {
		m_startTime = time;
	}

	public long getEndTime() {
		return m_endTime;
	}

	public void setEndTime(long time) {
		m_endTime = time;
	}
}
