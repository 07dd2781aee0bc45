package com.lansatra.mc.flightrecorder.internal.parser.model;

/**
 * Whether a value marks the state a transition goes from or to. In the file: 0 None, 1 From, any
 * other byte To.
 */
public enum Transition {
	None, From, To
}
