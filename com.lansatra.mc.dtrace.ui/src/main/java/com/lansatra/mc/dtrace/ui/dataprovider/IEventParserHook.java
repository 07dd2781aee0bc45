/*
 * Lets a value processor turn each parsed event into zero or more events.
 */
package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.flightrecorder.spi.IEvent;

public interface IEventParserHook<T> {

	public static IEvent[] ONE_EVENT = new IEvent[1];

	public static IEvent[] EMPTY = new IEvent[0];

	IEvent[] processEvent(IEvent event, T pe);
}
