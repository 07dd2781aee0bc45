/*
 * Turns raw tick counts into nanosecond timestamps from a start time, a start tick and ticks per
 * nanosecond. When a parser from an earlier chunk is given, the parser whose tick zero falls later
 * in wall-clock time supplies the values, so chunks can share one time base.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.TimeLocale;

final class TimeStampParser implements IParser {

	public static final int SIZE = 8;

	private final long m_startNanos;
	private final long m_startTick;
	private final double m_divider;

	private static class AdjustedParserValues {
		private final long m_startNanos;
		private final long m_startTick;
		private final double m_divider;
		
		public AdjustedParserValues(TimeLocale timeLocale) {
			// Millis become nanos: 5 ms becomes 5,000,000 ns.
			this.m_startNanos = (timeLocale.getStartTimeMillis1970()*1000l*1000l);
			this.m_startTick = timeLocale.getStartTicks();
			// Ticks per second over 1e9 gives ticks per nanosecond: 2,000,000,000 per second gives
			// 2.0.
			this.m_divider = (double)timeLocale.getTicksPerSecond()/1000000000d;
		}
		
		public AdjustedParserValues(TimeStampParser parser) {
			this.m_startNanos = parser.m_startNanos;
			this.m_startTick = parser.m_startTick;
			this.m_divider = parser.m_divider;
		}
	}
	
	/**
	 * Chooses between the values of the time locale and those of a previously created parser.
	 * 
	 * @param timeLocale the time locale
	 * @param previousParser a parser from a chunk that was parsed previously
	 * @return the new values
	 */
	private static AdjustedParserValues adjustTimeLocale(TimeLocale timeLocale, TimeStampParser previousParser) {
		if (previousParser==null)return new AdjustedParserValues(timeLocale);
		long localeMillis = getStartMillis(timeLocale);
		// asMillis returns nanoseconds, so its value at tick 0 is divided by 1,000,000 to compare
		// in millis with getStartMillis.
		long previousMillis = previousParser.asMillis(0)/(1000l*1000l);
		// On a tie the earlier parser's values are kept.
		if (localeMillis>previousMillis) {
			return new AdjustedParserValues(timeLocale);
		} else {
			return new AdjustedParserValues(previousParser);
		}
	}


	private static long getStartMillis(TimeLocale timeLocale) {
		// The wall-clock millis at tick 0: start 10,000 ms and start tick 4,000 at 1,000 ticks per
		// second give 10,000 - 4,000 = 6,000.
		return (timeLocale.getStartTimeMillis1970()-((timeLocale.getStartTicks()*1000l/timeLocale.getTicksPerSecond())));
	}

	TimeStampParser(TimeLocale timeLocale,TimeStampParser previousParser) {
		AdjustedParserValues adjustedValues = adjustTimeLocale(timeLocale, previousParser);
		this.m_startTick = adjustedValues.m_startTick;
		this.m_startNanos = adjustedValues.m_startNanos;
		this.m_divider = adjustedValues.m_divider;
	}
	
	public int getSize() {
		return SIZE;
	}

	public Long read(byte[] data, int offset) {
		return readTimeStamp(data, offset);
	}
	
	private long asMillis(long ticks) {
		// Ticks since the start tick over ticks per nanosecond, truncated by the cast: start 3,000
		// ns, start tick 100, divider 4.0 and tick 110 give 3,000 + 2 = 3,002.
		return m_startNanos + (long) ((ticks-m_startTick)/m_divider);
	}

	public long readTimeStamp(byte[] data, int offset) {
		return asMillis(LongParser.readLong(data,offset));
	}

}
