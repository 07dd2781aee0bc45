package com.lansatra.jra.model.sample;

/**
 * One part (phase) of a GC pause. Times are milliseconds since JVM start.
 */
public class PausePart {

	private final String m_type;
	private final double m_startTime;
	private final double m_endTime;

	public PausePart(String type, double startTime, double endTime) {
		m_type = type;
		m_startTime = startTime;
		m_endTime = endTime;
	}

	public String getType() {
		return m_type;
	}

	public double getStartTime() {
		return m_startTime;
	}

	public double getEndTime() {
		return m_endTime;
	}
}
