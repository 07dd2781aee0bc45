/*
 * Mutable set of events, identified by a string identifier.
 */
package com.lansatra.mc.flightrecorder.spi;

/**
 * A set of marked events.
 */
public interface IFeatureSet {

	public void add(IEvent event);

	public void remove(IEvent event);

	public boolean contains(IEvent event);

	public void clear();

	public String getIdentifier();
}
