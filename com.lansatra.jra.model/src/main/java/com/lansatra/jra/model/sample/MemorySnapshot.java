/*
 * Stores memory figures of the recorded JVM in mutable fields. A parser fills them through the
 * setters and readers fetch them through the getters, with no checks or derived values in between.
 * Setting a figure twice keeps the last value.
 */
package com.lansatra.jra.model.sample;

/**
 * Memory figures of the recorded JVM at one moment (recording start or end). Unknown values are
 * MIN_VALUE.
 */
public class MemorySnapshot {

	private long m_timestamp = Long.MIN_VALUE;
	private long m_ramMemorySize = Long.MIN_VALUE;
	private long m_virtualMemorySize = Long.MIN_VALUE;
	private long m_committedHeapSize = Long.MIN_VALUE;
	private long m_usedHeapSize = Long.MIN_VALUE;
	/**
	 * Page faults are an int, so their unset marker is Integer.MIN_VALUE rather than the long one,
	 * and a comparison against the marker must use the matching type.
	 */
	private int m_numberOfPageFaults = Integer.MIN_VALUE;
	/**
	 * Double.MIN_VALUE is the smallest positive double, not a negative number, so an unset trigger
	 * is told apart only by equality with that constant, not by its sign.
	 */
	private double m_heapOccupancyTrigger = Double.MIN_VALUE;
	private long m_ocPauseTimeTotal = Long.MIN_VALUE;
	private long m_ycPauseTimeTotal = Long.MIN_VALUE;
	private long m_ocTimeTotal = Long.MIN_VALUE;
	private long m_ycTimeTotal = Long.MIN_VALUE;

	public void setTimestamp(long timestamp) {
		m_timestamp = timestamp;
	}

	public long getRamMemorySize() {
		return m_ramMemorySize;
	}

	public void setRamMemorySize(long size) {
		m_ramMemorySize = size;
	}

	public long getVirtualMemorySize() {
		return m_virtualMemorySize;
	}

	public void setVirtualMemorySize(long size) {
		m_virtualMemorySize = size;
	}

	public long getCommittedHeapSize() {
		return m_committedHeapSize;
	}

	public void setCommittedHeapSize(long size) {
		m_committedHeapSize = size;
	}

	public void setUsedHeapSize(long size) {
		m_usedHeapSize = size;
	}

	public int getNumberOfPageFaults() {
		return m_numberOfPageFaults;
	}

	public void setNumberOfPageFaults(int count) {
		m_numberOfPageFaults = count;
	}

	public void setHeapOccupancyTrigger(double trigger) {
		m_heapOccupancyTrigger = trigger;
	}

	public void setOCPauseTimeTotal(long time) {
		m_ocPauseTimeTotal = time;
	}

	public void setYCPauseTimeTotal(long time) {
		m_ycPauseTimeTotal = time;
	}

	public void setOCTimeTotal(long time) {
		m_ocTimeTotal = time;
	}

	public void setYCTimeTotal(long time) {
		m_ycTimeTotal = time;
	}
}
