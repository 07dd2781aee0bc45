package com.lansatra.mc.flightrecorder.spi;

/**
 * The producer of a set of event types.
 */
public interface IProducer {

	public int getId();

	public String getName();

	public String getDescription();

	public String getURIString();
}
