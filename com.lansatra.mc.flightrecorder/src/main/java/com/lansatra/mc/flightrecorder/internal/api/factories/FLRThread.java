/*
 * Thread record holding display name, group name, platform and Java ids, a VM table index and a
 * chart track identifier, plus a start and end time that make it a range. Durations are worked out
 * by RangeToolkit from those two timestamps, either whole or cropped against another range.
 */
package com.lansatra.mc.flightrecorder.internal.api.factories;

import com.lansatra.mc.common.IMCThread;
import com.lansatra.mc.flightrecorder.internal.api.range.RangeToolkit;
import com.lansatra.mc.flightrecorder.spi.IRange;

/**
 * Extension of thread to provide a few additional things like for instance a
 * start and end time.
 */
public class FLRThread implements IMCThread, IRange {

	private String m_name = "Unknown Thread Name";
	private String m_threadGroupName = "Unknown Group";

	/**
	 * The defaults leave the range open at both ends; halving keeps their difference in long
	 * range, since (2^62 − 1) − (−2^62) is exactly Long.MAX_VALUE.
	 */
	private long m_startTimestamp = Long.MIN_VALUE / 2;
	private long m_endTimestamp = Long.MAX_VALUE / 2;
	
	private long m_vmTableIndex;
	/**
	 * -1 stands for no platform id until one is set.
	 */
	private Integer m_platformId = -1;
	/**
	 * Null until setJavaId is called, so getThreadId also returns null for such threads.
	 */
	private Long m_javaId;
	private int m_trackIdentifier;

	public void setEndTime(long endTime) {
		m_endTimestamp = endTime;
	}

	public Long getJavaId() {
		return m_javaId;
	}

	public void setJavaId(long javaId) {
		m_javaId = javaId;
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
		m_platformId = platformId;
	}

	public long getStartTime() {
		return m_startTimestamp;
	}

	public void setStartTime(long startTime) {
		m_startTimestamp = startTime;
	}

	@Override
	public String toString() {
		return m_name;
	}

	public Long getThreadId() {
		return getJavaId();
	}

	public String getThreadName() {
		return m_name;
	}

	/**
	 * Always null, meaning the state is unknown.
	 */
	public String getThreadState() {
		// Thread state is not supported.
		return null;
	}

	/**
	 * Always null, meaning deadlock status is unknown.
	 */
	public Boolean isDeadlocked() {
		// We do not support this.
		return null;
	}

	public String getThreadGroup() {
		return m_threadGroupName;
	}

	public void setThreadGroupName(String threadGroupName) {
		m_threadGroupName = threadGroupName;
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
	 * Passes this thread as the range to crop against cropRange.
	 */
	public long getDuration(IRange cropRange) {
		return RangeToolkit.cropRange(cropRange, this);
	}

	public long getDuration() {
		return RangeToolkit.calculateDuration(m_startTimestamp, m_endTimestamp);
	}

	public long getEndTimestamp() {
		return m_endTimestamp;
	}

	public long getStartTimestamp() {
		return m_startTimestamp;
	}
}
