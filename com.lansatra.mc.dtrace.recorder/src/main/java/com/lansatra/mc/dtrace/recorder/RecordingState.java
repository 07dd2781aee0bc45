package com.lansatra.mc.dtrace.recorder;

/**
 * Represents the states that a recording can be in.
 */
public enum RecordingState {

	/**
	 * These identifier strings, not the enum names, are what RecordingDescriptor persists through
	 * setState.
	 */
	NOT_STARTED("notStarted"), //$NON-NLS-1$
	RUNNING("running"), //$NON-NLS-1$
	FINISHED("finished"), //$NON-NLS-1$
	UNKNOWN("unknown"); //$NON-NLS-1$

	private String m_identifier;

	private RecordingState(String identifier) {
		m_identifier = identifier;
	}

	public String getIdentifier() {
		return m_identifier;
	}
	
	/**
	 * Matching is exact and case-sensitive. A null or unmatched string yields UNKNOWN, never an
	 * exception.
	 */
	public static RecordingState lookup(String identifier) {
		for (RecordingState s : values()) {
			if (s.getIdentifier().equals(identifier)) {
				return s;
			}
		}
		return UNKNOWN;
	}
}
