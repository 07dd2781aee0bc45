package com.lansatra.mc.flightrecorder.spi;

/**
 * How many events before and after a time range an iteration adds. EXPANDED adds one on each side.
 */
public enum Expansion {
	EXPANDED(-1, 1), NORMAL(0, 0);

	private final int m_startIndexDelta;
	private final int m_endIndexDelta;

	private Expansion(int startIndexDelta, int endIndexDelta) {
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
