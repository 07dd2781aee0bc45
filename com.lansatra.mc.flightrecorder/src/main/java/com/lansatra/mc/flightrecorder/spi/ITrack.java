package com.lansatra.mc.flightrecorder.spi;

/**
 * A track of events, such as the events of one path in one thread.
 */
public interface ITrack {

	public Integer getId();
}
