/*
 * Builds an int from the next token's ASCII digits in base ten, so "42" gives 4*10+2. When the
 * value repeats, the boxed object from the previous call is returned again.
 */
package com.lansatra.mc.dtrace.ui.parser.text;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

/**
 * Parses an integer. It caches the last result.
 */
public final class IntegerParser implements IParser {

    private int last = 0;
    private Object lastObject = last;

    @Override
    public Object read(CharacterChunk chunk) {
	int start = chunk.nextTokenStart();
	int end = chunk.nextTokenEnd();
	int value = 0;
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

}
