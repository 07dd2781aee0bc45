/*
 * Runs every hook in order for the same event without stopping early, and returns true if at least
 * one of them did; with no hooks it returns false.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.api.Event;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.spi.ITrackRepository;

/**
 * An event parser hook that runs several hooks in turn.
 */
public class CompositeEventParserHook implements IEventParserHook {
	private final IEventParserHook[] m_hooks;

	CompositeEventParserHook(IEventParserHook[] hooks) {
		// The array is kept as passed, not copied.
		m_hooks = hooks;
	}

	public boolean execute(Event e, Environment environment, ITrackRepository trackRepository) {
		boolean returnValue = false;
		for (IEventParserHook hook : m_hooks) {
			if (hook.execute(e, environment, trackRepository)) {
				returnValue = true;
			}
		}
		return returnValue;
	}
}
