package com.lansatra.mc.rjmx.internal;

import java.util.EventObject;

/**
 * Event fired by a StateChangeProvider. The states are those of the firing model, for instance
 * RJMXConnectorModel.STATE_CONNECTED; an event built without states has null for both.
 */
public class StateChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final Object m_oldState;
	private final Object m_newState;

	public StateChangeEvent(Object source) {
		this(source, null, null);
	}

	public StateChangeEvent(Object source, Object oldState, Object newState) {
		super(source);
		m_oldState = oldState;
		m_newState = newState;
	}

	public Object getOldState() {
		return m_oldState;
	}

	public Object getNewState() {
		return m_newState;
	}
}
