/*
 * Converts the next token's characters with Float.valueOf, which throws NumberFormatException when
 * the text is not a valid number.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;

public final class FloatParser implements IParser {

	public Object read(CharacterChunk chunk) {
		int start = chunk.nextTokenStart();
		int end = chunk.nextTokenEnd();
		return Float.valueOf(new String(chunk.characters, start, end - start));
	}

}
