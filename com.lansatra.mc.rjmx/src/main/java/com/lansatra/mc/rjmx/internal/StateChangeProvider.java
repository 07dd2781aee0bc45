/*
 * Registration side of state change notification; a listener receives events until it is removed.
 */
package com.lansatra.mc.rjmx.internal;

public interface StateChangeProvider {
	public void addStateChangeListener(StateChangeListener listener);

	public void removeStateChangeListener(StateChangeListener listener);
}
