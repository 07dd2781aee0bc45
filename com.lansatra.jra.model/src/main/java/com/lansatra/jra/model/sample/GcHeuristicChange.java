package com.lansatra.jra.model.sample;

/**
 * A change of the garbage collector's mode (heuristic) during the recording.
 */
public class GcHeuristicChange {

	private long m_changeTime = Long.MIN_VALUE;
	private String m_newHeuristic;
	private String m_oldHeuristic;
	private String m_reason;

	/**
	 * @return nanoseconds since 1970, Long.MIN_VALUE when not known
	 */
	public long getChangeTime() {
		return m_changeTime;
	}

	public void setChangeTime(long time) {
		m_changeTime = time;
	}

	public String getNewHeuristic() {
		return m_newHeuristic;
	}

	public void setNewHeuristic(String heuristic) {
		m_newHeuristic = heuristic;
	}

	public void setOldHeuristic(String heuristic) {
		m_oldHeuristic = heuristic;
	}

	public void setReason(String reason) {
		m_reason = reason;
	}
}
