/*
 * Mutable holder of thread attributes that the parser fills through setters. It also serves as an
 * ITimeRange over the thread's lifetime. Unset fields keep placeholder defaults.
 */
package com.lansatra.mc.flightrecorder.internal.model;

import com.lansatra.mc.common.IMCThread;
import com.lansatra.mc.flightrecorder.spi.ITimeRange;
import com.lansatra.mc.flightrecorder.util.TimeRangeToolkit;

/**
 * A jfr thread.
 */
public final class FLRThread implements IMCThread, ITimeRange {

	private String m_name = "Unknown Thread Name"; //$NON-NLS-1$
	private String m_threadGroupName = "Unknown Group"; //$NON-NLS-1$
	/**
	 * Half of the long extremes: an unset thread covers almost every timestamp, and end minus
	 * start, exactly Long.MAX_VALUE, still fits in a long.
	 */
	private long m_startTimestamp = Long.MIN_VALUE / 2;
	private long m_endTimestamp = Long.MAX_VALUE / 2;
	private long m_vmTableIndex;
	/**
	 * Stays -1 until set. RootTrackGroup then files the thread under a subgroup named "-1".
	 */
	private Integer m_platformId = -1;
	/**
	 * Null until setJavaId is called, so getThreadId also returns null.
	 */
	private Long m_javaId;
	private int m_trackIdentifier;

	/**
	 * Null means the deadlock state is unknown.
	 */
	private final static Boolean DEAD_LOCKED = null;

	public void setEndTime(long endTime) {
		this.m_endTimestamp = endTime;
	}

	public Long getJavaId() {
		return m_javaId;
	}

	public void setJavaId(long javaId) {
		this.m_javaId = javaId;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		this.m_name = name;
	}

	public Integer getPlatformId() {
		return m_platformId;
	}

	public void setPlatformId(Integer platformId) {
		this.m_platformId = platformId;
	}

	public long getStartTime() {
		return m_startTimestamp;
	}

	public void setStartTime(long startTime) {
		this.m_startTimestamp = startTime;
	}

	@Override
	public String toString() {
		return m_name;
	}

	//For compat with IMCThread.
	public Long getThreadId() {
		return getJavaId();
	}

	public String getThreadName() {
		return m_name;
	}

	//For compat with IMCThread.
	public String getThreadState() {
		// Not recorded in JFR
		return null;
	}

	//For compat with IMCThread.
	public Boolean isDeadlocked() {
		// Not recorded in JFR
		return DEAD_LOCKED;
	}

	//For compat with IMCThread.
	public String getThreadGroup() {
		return m_threadGroupName;
	}

	public void setThreadGroupName(String threadGroupName) {
		this.m_threadGroupName = threadGroupName;
	}

	public void setVMIndex(long identifier) {
		m_vmTableIndex = identifier;
	}

	public long getVMIndex() {
		return m_vmTableIndex;
	}

	public void setTrackIdentifier(int trackIdentifier) {
		m_trackIdentifier = trackIdentifier;
	}

	public int getTrackIdentifier() {
		return m_trackIdentifier;
	}

	/**
	 * Computed from the two timestamps, so with the defaults it is Long.MAX_VALUE.
	 */
	public long getDuration() {
		return TimeRangeToolkit.calculateDuration(m_startTimestamp, m_endTimestamp);
	}

	public long getEndTimestamp() {
		return m_endTimestamp;
	}

	public long getStartTimestamp() {
		return m_startTimestamp;
	}
}
