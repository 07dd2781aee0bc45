/*
 * Decodes the time and locale record into a new TimeLocale. The record holds five 8-byte longs
 * (start, end, start ticks, ticks per second, previous checkpoint), then a UTF locale string, then
 * a 4-byte GMT offset.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.TimeLocale;

final class TimeLocaleParser implements IParser {

	private final UTFStringParser LOCALE_PARSER = new UTFStringParser();
	private int m_size;
	
	public int getSize() {
		return m_size;
	}

	public TimeLocale read(byte[] data, int offset) {
		
		int index = offset;
		
		long start = LongParser.readLong(data,index);
		index   += 8;
		long end   =  LongParser.readLong(data,index);
		index   += 8;
		long startTicks =  LongParser.readLong(data,index);
		index   += 8;
		long ticksPerSecond =  LongParser.readLong(data,index);
		index   += 8;
		long previousCheckPoint =  LongParser.readLong(data,index);
		index   += 8;
		String locale =  LOCALE_PARSER.read(data, index);
		index += LOCALE_PARSER.getSize();
		int gmtOffset =  IntegerParser.readInt(data, index);
		index += 4;

		TimeLocale timeInformation = new TimeLocale();
		
		timeInformation.setStartTimeMillis1970(start);
		timeInformation.setEndTimeMillis1970(end);
		timeInformation.setStartTicks(startTicks);
		
		timeInformation.setTicksPerSecond(ticksPerSecond);
		timeInformation.setLocale(locale);
		timeInformation.setGMTOffset(gmtOffset);
		// Narrowed to int, the form in which MetadataParser's readCheckPoints walks the checkpoint
		// chain.
		timeInformation.setPreviousCheckPoint((int)previousCheckPoint);

		// Size is 44 bytes plus the locale string's size; for example, 54 when the string takes 10
		// bytes.
		m_size = index - offset;
		
		return timeInformation;
	}

}
