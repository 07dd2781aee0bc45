package com.lansatra.mc.dtrace.ui.parser.text;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

/**
 * A integer parser that returns Integer when possible. Otherwise returns a
 * Long.
 */
public final class NonFractionalParser implements IParser {

    private long last = 0;
    private Object lastObject = (int) last;

    @Override
    public Object read(CharacterChunk chunk) {
	int start = chunk.nextTokenStart();
	int end = chunk.nextTokenEnd();

	long value = 0;
	char[] characters = chunk.characters;
	// Digits fold into a long, so values past int range stay exact.
	for (int n = start; n < end; n++) {
	    value *= 10;
	    value += (characters[n] - 0x30);
	}
	if (value == last) {
	    return lastObject;
	}

	last = value;
	// Values up to Integer.MAX_VALUE become Integer. Anything larger becomes Long.
	if (value <= Integer.MAX_VALUE) {
	    lastObject = (int) value;
	} else {
	    lastObject = new Long(value);
	}
	return lastObject;
    }

}
