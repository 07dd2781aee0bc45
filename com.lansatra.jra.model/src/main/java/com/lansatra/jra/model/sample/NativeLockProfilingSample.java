/*
 * Holds the name and three counters of one native lock, filled by setters and returned unchanged
 * by getters; the counters start at Integer.MIN_VALUE so a count the recording never gave stays
 * distinct from zero, and the name stays null until set.
 */
package com.lansatra.jra.model.sample;

/**
 * Counters of one native (JVM internal) lock.
 */
public class NativeLockProfilingSample {

	private String m_lockName;
	private int m_acquired = Integer.MIN_VALUE;
	private int m_contended = Integer.MIN_VALUE;
	private int m_tryFailed = Integer.MIN_VALUE;

	public String getLockName() {
		return m_lockName;
	}

	public void setLockName(String name) {
		m_lockName = name;
	}

	public int getNumberOfTimesAcquired() {
		return m_acquired;
	}

	public void setNumberOfTimesAcquired(int count) {
		m_acquired = count;
	}

	public int getNumberOfTimesContended() {
		return m_contended;
	}

	public void setNumberOfTimesContended(int count) {
		m_contended = count;
	}

	public int getNumberOfTimesTryFailed() {
		return m_tryFailed;
	}

	public void setNumberOfTimesTryFailed(int count) {
		m_tryFailed = count;
	}
}
