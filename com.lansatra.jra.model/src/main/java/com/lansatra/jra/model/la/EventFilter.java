package com.lansatra.jra.model.la;

/**
 * Decides which events to keep.
 */
public interface EventFilter {

	public boolean accept(Event event);
}
