/*
 * Lets state-change listeners register with, or unregister from, an event source.
 */
package com.lansatra.console.model;

public interface StateChangeProvider {
  public void addStateChangeListener(StateChangeListener listener);
  public void removeStateChangeListener(StateChangeListener listener);
}
