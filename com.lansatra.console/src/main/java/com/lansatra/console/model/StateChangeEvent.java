package com.lansatra.console.model;

/**
 * The state change event of the console models, as the rjmx models fire it.
 */
public class StateChangeEvent extends com.lansatra.mc.rjmx.internal.StateChangeEvent {
	private static final long serialVersionUID = 1L;

	public StateChangeEvent(Object source) {
		super(source);
	}

	public StateChangeEvent(Object source, Object oldState, Object newState) {
		super(source, oldState, newState);
	}
}
