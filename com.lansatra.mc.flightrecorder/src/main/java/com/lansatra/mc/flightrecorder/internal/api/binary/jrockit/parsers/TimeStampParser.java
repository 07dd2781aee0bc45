/*
 * Converts 8-byte tick counts into nanoseconds since 1970, from a start tick, a start time and a
 * ticks-per-second rate taken from a TimeLocale. When a previous parser is given, its calibration
 * is kept unless the new locale's start time is later.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.TimeLocale;

final class TimeStampParser implements IParser {
	private static class AdjustedParserValues {

		private final long m_startNanos;
		private final long m_startTick;
		private final double m_divider;

		public AdjustedParserValues(TimeLocale timeLocale) {
			m_startNanos = timeLocale.getStartTimeMillis1970() * 1000L * 1000L;
			m_startTick = timeLocale.getStartTicks();
			// Ticks per nanosecond; at 2,000,000,000 ticks per second it is 2.0, so 10 ticks past
			// the start tick add 5 ns.
			m_divider = timeLocale.getTicksPerSecond() / 1000000000d;
		}

		public AdjustedParserValues(TimeStampParser parser) {
			m_startNanos = parser.m_startNanos;
			m_startTick = parser.m_startTick;
			m_divider = parser.m_divider;
		}
	}

	private static AdjustedParserValues adjustTimeLocale(
			TimeLocale timeLocale, final TimeStampParser previousParser) {
		if (previousParser == null) {
			return new AdjustedParserValues(timeLocale);
		}
		long localeMillis = getStartMillis(timeLocale);
		// asMillis returns nanoseconds, so dividing by 1,000,000 gives the previous parser's
		// millis at tick zero.
		long previousMillis = previousParser.asMillis(0) / (1000L * 1000L);
		if (localeMillis > previousMillis) {
			return new AdjustedParserValues(timeLocale);
		}
		return new AdjustedParserValues(previousParser);
	}

	private static long getStartMillis(TimeLocale timeLocale) {
		// Wall time in millis at tick zero: the start time minus the start ticks converted to
		// millis.
		return timeLocale.getStartTimeMillis1970()
				- (1000L * timeLocale.getStartTicks()) / timeLocale.getTicksPerSecond();
	}

	TimeStampParser(TimeLocale timeLocale, TimeStampParser previousParser) {
		AdjustedParserValues adjustedValues = adjustTimeLocale(timeLocale,
				previousParser);
		m_startTick = adjustedValues.m_startTick;
		m_startNanos = adjustedValues.m_startNanos;
		m_divider = adjustedValues.m_divider;
	}

	public static final int SIZE = 8;

	private final long m_startNanos;
	private final long m_startTick;
	private final double m_divider;

	public int getSize() {
		return SIZE;
	}

	public Long read(byte[] data, int offset) {
		return readTimeStamp(data, offset);
	}

	private long asMillis(long ticks) {
		return m_startNanos + (long) ((ticks - m_startTick) / m_divider);
	}

	public long readTimeStamp(byte[] data, int offset) {
		return asMillis(LongParser.readLong(data, offset));
	}
}
