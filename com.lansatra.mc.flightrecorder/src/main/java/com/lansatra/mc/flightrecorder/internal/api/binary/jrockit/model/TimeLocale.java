/*
 * Mutable holder for a recording's time settings: start ticks, tick rate, locale, GMT offset,
 * start and end times in milliseconds since 1970, and the previous check point. Each setter writes
 * one field, and its matching getter returns it, with no checks or conversions.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

public final class TimeLocale {
	
	private long m_startTicks;
	private long m_ticksPersecond;
	private String m_locale;
	private int m_gmtOffset;
	private long m_startMillis;
	private long m_endMillis;
	/**
	 * Stays zero until setPreviousCheckPoint is called, like the other numeric fields, while the
	 * locale stays null.
	 */
	private int m_previousCheckPoint;

	public void setStartTicks(long startTicks) {
		m_startTicks = startTicks;
	}
	
	public void setTicksPerSecond(long ticksPerSecond) {
		m_ticksPersecond = ticksPerSecond;
	}
	
	public void setLocale(String locale) {
		m_locale = locale;
	}
	
	public void setGMTOffset(int gmtOffset) {
		m_gmtOffset = gmtOffset;
	}

	public void setStartTimeMillis1970(long start) {
		m_startMillis  = start;
	}

	public void setEndTimeMillis1970(long end) {
		m_endMillis = end;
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
		return m_gmtOffset;
	}

	public long getStartTimeMillis1970() {
		return m_startMillis;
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
