package com.lansatra.jra.model.sample;

import java.util.ArrayList;
import java.util.List;

/**
 * One pause of the Java threads during a garbage collection, with its parts. Times are
 * milliseconds since JVM start.
 */
public class GcPause {

	private final String m_type;
	private final double m_startTime;
	private final double m_endTime;
	private final List m_pauseParts = new ArrayList();

	public GcPause(String type, double startTime, double endTime) {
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

	/**
	 * End minus start, in milliseconds.
	 */
	public double getLength() {
		return m_endTime - m_startTime;
	}

	public void addPausePart(PausePart part) {
		m_pauseParts.add(part);
	}

	/**
	 * @return List of PausePart
	 */
	public List getPauseParts() {
		return m_pauseParts;
	}
}
