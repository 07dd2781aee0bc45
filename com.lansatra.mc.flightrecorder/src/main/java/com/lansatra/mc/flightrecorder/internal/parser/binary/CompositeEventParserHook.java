/*
 * Passes one event to an array of hooks and reports whether any of them accepted it.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.spi.IEvent;

public class CompositeEventParserHook implements IEventParserHook {
	private final IEventParserHook[] m_hooks;

	public CompositeEventParserHook(IEventParserHook[] hooks) {
		m_hooks = hooks;
	}

	public boolean execute(IEvent e, Environment environment) {
		boolean returnValue = false;

		// Every hook runs, even after one has returned true; an empty array gives false.
		for (IEventParserHook hook : m_hooks) {
			if (hook.execute(e, environment)) {
				returnValue = true;
			}
		}

		return returnValue;
	}
}
