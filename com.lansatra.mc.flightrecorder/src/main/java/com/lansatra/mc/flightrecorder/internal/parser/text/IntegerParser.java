/*
 * Parses a run of decimal digits into an Integer, returning the previously boxed object when the
 * same value repeats in consecutive calls.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;

public final class IntegerParser implements IParser {

	private int last;
	private Object lastObject;

	public IntegerParser() {
		last = 0;
		lastObject = Integer.valueOf(0);
	}

	public Object read(CharacterChunk chunk) {
		int start = chunk.nextTokenStart();
		int end = chunk.nextTokenEnd();
		int value = 0;
		char[] characters = chunk.characters;
		// Each char is taken as a digit: "42" gives 0*10+4 = 4, then 4*10+2 = 42.
		for (int n = start; n < end; n++) {
			value *= 10;
			value += characters[n] - '0';
		}
		if (value == last) {
			return lastObject;
		} else {
			last = value;
			lastObject = Integer.valueOf(value);
			return lastObject;
		}
	}
}
