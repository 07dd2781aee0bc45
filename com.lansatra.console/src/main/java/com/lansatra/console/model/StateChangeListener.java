/*
 * Receives state-change events from a provider it has been registered with.
 */
package com.lansatra.console.model;

public interface StateChangeListener {
  public void stateChanged(StateChangeEvent event);
}
