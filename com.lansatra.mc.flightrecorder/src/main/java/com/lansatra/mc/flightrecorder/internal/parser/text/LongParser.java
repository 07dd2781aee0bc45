/*
 * Parses a run of decimal digits as a long, either boxed with reuse of the last Long for a
 * repeated value (read) or as a bare primitive with no caching (readLong).
 */
package com.lansatra.mc.flightrecorder.internal.parser.text;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;

public final class LongParser implements IParser {

	private long last;
	private Object lastObject;

	public LongParser() {
		last = 0;
		lastObject = Long.valueOf(0);
	}

	public Object read(CharacterChunk chunk) {
		int start = chunk.nextTokenStart();
		int end = chunk.nextTokenEnd();
		long value = 0;
		char[] characters = chunk.characters;
		for (int n = start; n < end; n++) {
			value *= 10;
			value += characters[n] - '0';
		}

		// last starts at 0 with a matching boxed zero, so a first token of "0" also returns the
		// cached object.
		if (value == last) {
			return lastObject;
		} else {
			last = value;
			lastObject = Long.valueOf(value);
			return lastObject;
		}
	}

	public static long readLong(CharacterChunk chunk) {
		int start = chunk.nextTokenStart();
		int end = chunk.nextTokenEnd();
		long value = 0;
		char[] characters = chunk.characters;
		for (int n = start; n < end; n++) {
			value *= 10;
			value += characters[n] - '0';
		}

		return value;
	}
}
