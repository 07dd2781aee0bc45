/*
 * Turns the next token into a Boolean: exactly "false", "FALSE" or "0" give FALSE, and any other
 * text, including "False" or an empty token, gives TRUE.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;

public final class BooleanParser implements IParser {

	public Object read(CharacterChunk chunk) {
		int start = chunk.nextTokenStart();
		int end = chunk.nextTokenEnd();
		String value = new String(chunk.characters, start, end - start);
		if (value.equals("false") || value.equals("FALSE") || value.equals("0")) {
			return Boolean.FALSE;
		} else {
			return Boolean.TRUE;
		}
	}

}
