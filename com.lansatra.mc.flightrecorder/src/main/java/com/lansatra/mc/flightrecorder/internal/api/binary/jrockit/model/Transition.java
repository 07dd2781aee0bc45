/*
 * Three states whose value() returns the explicit codes 0, 1 and 2.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

public enum Transition {
	None(0),
	From (1),
	To(2);

	private final int value;
	private Transition(int value) {
		this.value = value;
	}
	public int value() {
		return value;
	}
};
