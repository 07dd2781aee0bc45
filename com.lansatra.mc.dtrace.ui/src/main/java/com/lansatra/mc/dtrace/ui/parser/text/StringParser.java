/*
 * Reads a double-quoted token, returns the text between the quotes, and leaves the chunk index
 * just past the closing quote.
 */
package com.lansatra.mc.dtrace.ui.parser.text;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

/**
 * Parses a string.
 */
public final class StringParser implements IParser {

    private final char[] buffer = new char[512];
    private int m_lastLength = -1;

    private String cacheString;

    @Override
    public String read(CharacterChunk chunk) {
	int start = chunk.nextTokenStart();
	chunk.index++;
	chunk.next('"');
	chunk.index++;
	// With the opening quote at start and the index just past the closing quote, both quotes are
	// dropped: start 10 and index 14 give a length of 2.
	int length = chunk.index - start - 2;

	if (length == m_lastLength && length < 512 && inCache(chunk.characters, start)) {
	    return cacheString;
	}
	cacheString = new String(chunk.characters, start + 1, length);
	m_lastLength = length;
	return cacheString;

    }

    private boolean inCache(char[] characters, int index) {
	int n = 0;
	for (; n < m_lastLength; n++) {
	    if (buffer[n] != characters[n + index]) {
		return false;
	    }
	}
	return true;

    }
}
