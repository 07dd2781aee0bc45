/*
 * Reads a double-quoted token and returns the text between the quotes, keeping the last String for
 * possible reuse when the next token has the same length.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;

public final class StringParser implements IParser {

	private final char[] buffer = new char[512];
	private int m_lastLength;
	private String cacheString;

	public StringParser() {
		m_lastLength = -1;
	}
	
	public String read(CharacterChunk chunk) {
		int start = chunk.nextTokenStart();
		chunk.index++;
		chunk.next('"');
		chunk.index++;
		// The index now sits one past the closing quote, so both quotes are subtracted: quotes at
		// 10 and 13 give 14 - 10 - 2 = 2.
		int length = chunk.index - start - 2;
		if (length == m_lastLength && length < 512) {
			if (inCache(chunk.characters, start)) {
				return cacheString;
			}
		}
		cacheString = new String(chunk.characters, start + 1, length);
		m_lastLength = length;
		return cacheString;
	}

	private boolean inCache(char[] characters, int index) {
		for (int n = 0; n < m_lastLength; n++) {
			if (buffer[n] != characters[n + index]) {
				return false;
			}
		}
		return true;
	}
}
