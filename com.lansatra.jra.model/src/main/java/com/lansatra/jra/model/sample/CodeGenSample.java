/*
 * Holds four code generation counters that each start at their type's MIN_VALUE and change only
 * through their own setter. hasDefaultValues reports whether any setter has stored a value other
 * than that starting marker.
 */
package com.lansatra.jra.model.sample;

/**
 * JIT and optimizer counters at one moment. Unknown values are MIN_VALUE.
 */
public class CodeGenSample {

	/**
	 * The MIN_VALUE starting values are what hasDefaultValues compares against, so changing one
	 * here means changing that check as well.
	 */
	private int m_numberOfJits = Integer.MIN_VALUE;
	private int m_numberOfOptimizedMethods = Integer.MIN_VALUE;
	private long m_timeSpentJitting = Long.MIN_VALUE;
	private long m_timeSpentOptimizing = Long.MIN_VALUE;

	public int getNumberOfJits() {
		return m_numberOfJits;
	}

	public void setNumberOfJits(int count) {
		m_numberOfJits = count;
	}

	public int getNumberOfOptimizedMethods() {
		return m_numberOfOptimizedMethods;
	}

	public void setNumberOfOptimizedMethods(int count) {
		m_numberOfOptimizedMethods = count;
	}

	public long getTimeSpentJitting() {
		return m_timeSpentJitting;
	}

	public void setTimeSpentJitting(long time) {
		m_timeSpentJitting = time;
	}

	public long getTimeSpentOptimizing() {
		return m_timeSpentOptimizing;
	}

	public void setTimeSpentOptimizing(long time) {
		m_timeSpentOptimizing = time;
	}

	/**
	 * True while no counter has been set.
	 */
	public boolean hasDefaultValues() {
		// Only the stored values are compared, so setting a counter back to MIN_VALUE makes it
		// count as unset again.
		return m_numberOfJits == Integer.MIN_VALUE && m_numberOfOptimizedMethods == Integer.MIN_VALUE
				&& m_timeSpentJitting == Long.MIN_VALUE && m_timeSpentOptimizing == Long.MIN_VALUE;
	}
}
