/*
 * Parses a run of decimal digits and boxes it as Integer for values below Integer.MAX_VALUE and as
 * Long otherwise, so callers may receive either type from one parser.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;

public final class NonFractionalParser implements IParser {

	private long last;
	private Object lastObject;

	public NonFractionalParser() {
		last = 0;
		lastObject = Integer.valueOf(0);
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
		if (value == last) {
			return lastObject;
		} else {
			last = value;
			// For example "3000000000" exceeds the int range and yields a Long, while "7" yields
			// an Integer.
			if (value < Integer.MAX_VALUE) {
				lastObject = Integer.valueOf((int) value);
			} else {
				lastObject = new Long(value);
			}
			return lastObject;
		}
	}
}
