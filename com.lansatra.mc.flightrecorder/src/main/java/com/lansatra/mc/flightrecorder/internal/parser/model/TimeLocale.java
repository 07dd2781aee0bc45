/*
 * Mutable holder for per-chunk time settings: a start tick value, a tick rate, start and end times
 * in milliseconds since 1970, a GMT offset, a locale string and a previous checkpoint number. Each
 * field is set and read on its own with no validation or derived values. Any field whose setter
 * has not run keeps its Java default of 0 or null.
 */
package com.lansatra.mc.flightrecorder.internal.parser.model;

public final class TimeLocale {

	private String m_locale;
	private int m_gmtOffset;
	private long m_ticksPersecond;
	private long m_startTicks;
	private long m_startMillis;
	private long m_endMillis;
	private int m_previousCheckPoint;

	public void setStartTicks(long initialTicks) {
		this.m_startTicks = initialTicks;
	}
	
	public void setTicksPerSecond(long ticksPersecond) {
		this.m_ticksPersecond = ticksPersecond;
	}
	
	public void setLocale(String locale) {
		this.m_locale = locale;
	}

	public void setGMTOffset(int gmtOffset) {
		this.m_gmtOffset = gmtOffset;
	}

	public void setStartTimeMillis1970(long startTimeMillis) {
		this.m_startMillis = startTimeMillis;
	}

	public void setEndTimeMillis1970(long endTimeMillis) {
		this.m_endMillis = endTimeMillis;
	}
	
	public long getStartTicks() {
		return m_startTicks;
	}
	
	public long getTicksPerSecond() {
		return m_ticksPersecond;
	}

	public String getLocale() {
		return m_locale;
	}

	public int getGMTOffset() {
		return this.m_gmtOffset;
	}

	public long getStartTimeMillis1970() {
		return this.m_startMillis;
	}

	public long getEndTimeMillis1970() {
		return m_endMillis;
	}

	public void setPreviousCheckPoint(int previousCheckPoint) {
		m_previousCheckPoint = previousCheckPoint;
	}

	public int getPreviousCheckPoint() {
		return m_previousCheckPoint;
	}

}
