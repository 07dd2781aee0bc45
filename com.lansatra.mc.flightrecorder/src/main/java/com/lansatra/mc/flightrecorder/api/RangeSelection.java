/*
 * Pairs of start and end index offsets. EXPANDED widens by one on each side (-1 at the start, +1
 * at the end), and NORMAL keeps both as they are.
 */
package com.lansatra.mc.flightrecorder.api;

public enum RangeSelection {
	EXPANDED(-1, 1), NORMAL(0, 0);

	private final int	m_startIndexDelta;
	private final int	m_endIndexDelta;

	private RangeSelection(int startIndexDelta, int endIndexDelta) {
		m_startIndexDelta = startIndexDelta;
		m_endIndexDelta = endIndexDelta;
	}

	public int getStartIndexDelta() {
		return m_startIndexDelta;
	}

	public int getEndIndexDelta() {
		return m_endIndexDelta;
	}
}
