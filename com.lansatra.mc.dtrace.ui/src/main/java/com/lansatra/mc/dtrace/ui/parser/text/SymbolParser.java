/*
 * Returns the next token's raw text as a new String, with no quote handling and no caching.
 */
package com.lansatra.mc.dtrace.ui.parser.text;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

/**
 * A Parser that parses "symbols".
 *
 */
public final class SymbolParser implements IParser {

    @Override
    public String read(CharacterChunk chunk) {
	int start = chunk.nextTokenStart();
	int end = chunk.nextTokenEnd();

	return new String(chunk.characters, start, end - start);
    }

}
