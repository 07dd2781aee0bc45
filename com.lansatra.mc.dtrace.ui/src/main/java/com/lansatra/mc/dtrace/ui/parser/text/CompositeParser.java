/*
 * Parses a composite value by running each child parser in order on the same chunk, so each one
 * consumes the following token and its result lands at the matching array index.
 */
package com.lansatra.mc.dtrace.ui.parser.text;

import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

/**
 * A parser that "parses" a composite type.
 */
public final class CompositeParser implements IParser {

    private final IParser[] m_parsers;
    private final Object EMPTY_ARRAY = new Object[0];
    
    public CompositeParser(IParser ... parsers) {
	m_parsers = parsers;
    }
    
    @Override
    public Object read(CharacterChunk chunk) {
	if(m_parsers.length == 0) {
	    return EMPTY_ARRAY;
	}
	
	Object[] result = new Object[m_parsers.length];
	int n = 0;
	for(IParser p : m_parsers) {
	    result[n++] = p.read(chunk);
	}
	return result;
    }

}
