/*
 * Records one change of garbage collection strategy: the time, the new strategy name, several
 * optional Boolean flags and a heap occupancy trigger. The mark and sweep concurrency flags are
 * not read back as Booleans. Instead, their getters pass them through phaseType to get the text
 * "concurrent", "parallel" or null. Unknown numbers start at MIN_VALUE.
 */
package com.lansatra.jra.model.sample;

/**
 * A change of the garbage collection strategy. The flags are null when the recording does not tell.
 */
public class GcStrategyChange {

	/**
	 * These are the values returned by getMarkPhaseType and getSweepPhaseType, so callers that
	 * compare the text depend on these exact strings.
	 */
	private static final String CONCURRENT = "concurrent"; //$NON-NLS-1$
	private static final String PARALLEL = "parallel"; //$NON-NLS-1$

	private long m_changeTime = Long.MIN_VALUE;
	private String m_newStrategy;
	private Boolean m_multiGenerational;
	private Boolean m_markPhaseConcurrent;
	private Boolean m_sweepPhaseConcurrent;
	private Boolean m_needsNursery;
	private Boolean m_lowOnMemoryBeforeSweep;
	/**
	 * Double.MIN_VALUE is the smallest positive double, not the most negative, so an unknown
	 * trigger here is a tiny positive number rather than a negative one.
	 */
	private double m_heapOccupancyTrigger = Double.MIN_VALUE;

	/**
	 * @return milliseconds since JVM start
	 */
	public long getChangeTime() {
		return m_changeTime;
	}

	public void setChangeTime(long time) {
		m_changeTime = time;
	}

	public String getNewStrategy() {
		return m_newStrategy;
	}

	public void setNewStrategy(String strategy) {
		m_newStrategy = strategy;
	}

	public Boolean isMultiGenerational() {
		return m_multiGenerational;
	}

	public void setMultiGenerational(Boolean multiGenerational) {
		m_multiGenerational = multiGenerational;
	}

	public void setMarkPhaseConcurrent(Boolean concurrent) {
		m_markPhaseConcurrent = concurrent;
	}

	/**
	 * "concurrent" or "parallel", null when not known.
	 */
	public String getMarkPhaseType() {
		return phaseType(m_markPhaseConcurrent);
	}

	public void setSweepPhaseConcurrent(Boolean concurrent) {
		m_sweepPhaseConcurrent = concurrent;
	}

	/**
	 * "concurrent" or "parallel", null when not known.
	 */
	public String getSweepPhaseType() {
		return phaseType(m_sweepPhaseConcurrent);
	}

	public Boolean isNeedsNursery() {
		return m_needsNursery;
	}

	public void setNeedsNursery(Boolean needsNursery) {
		m_needsNursery = needsNursery;
	}

	public Boolean lowOnMemoryBeforeSweep() {
		return m_lowOnMemoryBeforeSweep;
	}

	public void setLowOnMemoryBeforeSweep(Boolean lowOnMemory) {
		m_lowOnMemoryBeforeSweep = lowOnMemory;
	}

	public double getHeapOccupancyTrigger() {
		return m_heapOccupancyTrigger;
	}

	public void setHeapOccupancyTrigger(double trigger) {
		m_heapOccupancyTrigger = trigger;
	}

	private static String phaseType(Boolean concurrent) {
		// Null passes through, so an unknown flag stays distinguishable from false (parallel).
		if (concurrent == null) {
			return null;
		}
		return concurrent.booleanValue() ? CONCURRENT : PARALLEL;
	}
}
