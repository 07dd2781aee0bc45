/*
 * Predicate that decides, per event, whether it is accepted.
 */
package com.lansatra.mc.flightrecorder.spi;

public interface IEventFilter {

	public boolean accept(IEvent event);
}
