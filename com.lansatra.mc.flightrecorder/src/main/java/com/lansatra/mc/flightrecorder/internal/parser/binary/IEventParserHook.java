/*
 * Callback on a parsed event; returning true lets MainParser store it.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.spi.IEvent;

public interface IEventParserHook {
	boolean execute(IEvent e, Environment environment);
}
