/*
 * Wraps a numeric parser and converts its tick value to nanoseconds using the ticks-per-second
 * rate of the Environment's TimeLocale, which must be set before read, as MetadataParser does.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

public class TimeSpanParser implements IParser {

	private final Environment m_environment;
	private final IParser m_parser;

	public TimeSpanParser(IParser parser, Environment environment) {
		m_environment = environment;
		m_parser = parser;
	}

	public int getSize() {
		return m_parser.getSize();
	}

	public Long read(byte[] data, int offset) {
		
		// Ticks per nanosecond: 2,000,000,000 ticks per second gives 2.0, so 1000 ticks becomes
		// 500, and the long cast drops any fraction.
		double divider = (double)m_environment.getTimeLocale().getTicksPerSecond()/1000000000d;
		double d = ((Number)m_parser.read(data, offset)).doubleValue()/divider;
		return (long)d;

	}


}
