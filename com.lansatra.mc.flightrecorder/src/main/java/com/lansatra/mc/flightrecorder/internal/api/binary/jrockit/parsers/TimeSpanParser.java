/*
 * Wraps a numeric parser and converts its tick count into nanoseconds, using the ticks-per-second
 * rate of the environment's time locale, which is looked up on every call.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;

public class TimeSpanParser implements IParser {
	private final IParser m_parser;
	private final Environment m_environment;

	public TimeSpanParser(IParser parser, Environment environment) {
		m_environment = environment;
		m_parser = parser;
	}

	public int getSize() {
		return m_parser.getSize();
	}

	public Long read(byte[] data, int offset) {
		// With 2,000,000,000 ticks per second the divider is 2, so 1000 ticks become 500; the long
		// cast drops any fraction.
		double divider = m_environment.getTimeLocale().getTicksPerSecond() / 1000000000d;
		double d = (((Number) m_parser.read(data, offset)).doubleValue() / divider);
		return (long) d;
	}
}
