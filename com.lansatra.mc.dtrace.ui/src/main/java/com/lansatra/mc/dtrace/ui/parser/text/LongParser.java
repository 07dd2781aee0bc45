/*
 * Builds a long from the next token's decimal digits, so "305" gives (3*10+0)*10+5. When the same
 * value repeats, the boxed result from the previous call is reused.
 */
package com.lansatra.mc.dtrace.ui.parser.text;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

/**
 * Parses a long.
 */
public final class LongParser implements IParser {

    private long last = 0;
    private Object lastObject = last;

    @Override
    public Object read(CharacterChunk chunk) {
	int start = chunk.nextTokenStart();
	int end = chunk.nextTokenEnd();
	long value = 0;
	char[] characters = chunk.characters;
	for (int n = start; n < end; n++) {
	    value *= 10;
	    value += (characters[n] - 0x30);
	}
	if (value == last) {
	    return lastObject;
	}
	last = value;
	lastObject = last;
	return lastObject;
    }

    /**
     * Static variant that returns a primitive long and does not touch the instance cache that read
     * keeps.
     */
    public static long readLong(CharacterChunk chunk) {
	int start = chunk.nextTokenStart();
	int end = chunk.nextTokenEnd();
	long value = 0;
	char[] characters = chunk.characters;
	for (int n = start; n < end; n++) {
	    value *= 10;
	    value += (characters[n] - 0x30);
	}
	return value;
    }
}
