/*
 * Stand-in for the chart library's mouse trigger type, written from its callers only.
 */
package com.klg.jclass.chart;

/**
 * Binds a mouse modifier to an interactive chart action. The stand-in keeps it but runs no
 * interactive actions (the chart is painted off-screen into an SWT canvas).
 */
public class EventTrigger {

	private final int m_modifiers;
	private final int m_action;

	public EventTrigger(int modifiers, int action) {
		m_modifiers = modifiers;
		m_action = action;
	}

	public int getModifiers() {
		return m_modifiers;
	}

	public int getAction() {
		return m_action;
	}
}
