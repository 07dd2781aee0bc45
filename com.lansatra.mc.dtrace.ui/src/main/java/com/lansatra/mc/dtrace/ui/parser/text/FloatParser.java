/*
 * Reads the next token as text and converts it with Float.valueOf, which throws
 * NumberFormatException for non-numeric text.
 */
package com.lansatra.mc.dtrace.ui.parser.text;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

/**
 * Parses a float.
 */
public final class FloatParser implements IParser {

    @Override
    public Object read(CharacterChunk chunk) {
	int start = chunk.nextTokenStart();
	int end = chunk.nextTokenEnd();
	
	return Float
		.valueOf(new String(chunk.characters, start, end - start));
    }
}
