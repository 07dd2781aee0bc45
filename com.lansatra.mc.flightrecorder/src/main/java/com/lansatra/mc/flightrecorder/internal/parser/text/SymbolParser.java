/*
 * Returns the next token's raw characters as a new String, without the quote handling StringParser
 * applies.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;

public final class SymbolParser implements IParser {

	public String read(CharacterChunk chunk) {
		int start = chunk.nextTokenStart();
		int end = chunk.nextTokenEnd();
		return new String(chunk.characters, start, end - start);
	}

}
