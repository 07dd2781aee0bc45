/*
 * Callback that receives the event describing each state change.
 */
package com.lansatra.mc.rjmx.internal;

public interface StateChangeListener {
	public void stateChanged(StateChangeEvent changeEvent);
}
