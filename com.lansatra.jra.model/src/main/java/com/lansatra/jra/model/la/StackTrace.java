package com.lansatra.jra.model.la;

/**
 * A stack trace of latency events: its frames, the innermost first. Traces are equal when their
 * ids are.
 */
public class StackTrace {

	private final Long m_id;
	private final Frame[] m_frames;
	private Object m_userData;

	public StackTrace(Long id, Frame[] frames) {
		m_id = id;
		m_frames = frames;
	}

	/**
	 * A key that finds the trace with the id in a map of traces.
	 */
	public static StackTrace getLookupObject(long id) {
		return new StackTrace(Long.valueOf(id), null);
	}

	public Long getId() {
		return m_id;
	}

	public Frame[] getFrames() {
		return m_frames;
	}

	public Object getUserData() {
		return m_userData;
	}

	public void setUserData(Object userData) {
		m_userData = userData;
	}

	public boolean equals(Object obj) {
		return obj instanceof StackTrace && ((StackTrace) obj).m_id.equals(m_id);
	}

	public int hashCode() {
		return m_id.hashCode();
	}
}
