/*
 * Reads the next token as text and converts it with Double.valueOf, which throws
 * NumberFormatException for non-numeric text.
 */
package com.lansatra.mc.dtrace.ui.parser.text;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

/**
 * Parses a double.
 */
public final class DoubleParser implements IParser {

    @Override
    public Object read(CharacterChunk chunk) {
	int start = chunk.nextTokenStart();
	int end = chunk.nextTokenEnd();

	return Double
		.valueOf(new String(chunk.characters, start, end - start));
    }

}
