package com.lansatra.mc.dtrace.ui.parser.text;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

/**
 * Parses a boolean value.  Returns true unless the value is a zero or false.
 */
public final class BooleanParser implements IParser {

    @Override
    public Object read(CharacterChunk chunk) {
	int start = chunk.nextTokenStart();
	int end = chunk.nextTokenEnd();
	
	String value = new String(chunk.characters, start, end - start);
	// The match is exact and case-sensitive, so "False" or an empty token parses as true.
	if(value.equals("false") || value.equals("FALSE") || value.equals("0")) {
	    return Boolean.FALSE;
	} else {
	    return Boolean.TRUE;
	}
    }

}
