/*
 * Callback stored on an event type descriptor through setEventParserHook; it receives an event
 * with its environment and track repository and returns a boolean.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.api.Event;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.spi.ITrackRepository;

public interface IEventParserHook {
	boolean execute(Event event, Environment environment, ITrackRepository trackRepository);
}
