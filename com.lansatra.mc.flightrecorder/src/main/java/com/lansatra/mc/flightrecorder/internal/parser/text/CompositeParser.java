/*
 * Reads a fixed sequence of values by running each child parser in order on the same chunk, so
 * each child consumes its own token and results line up by position.
 */
package com.lansatra.mc.flightrecorder.internal.parser.text;

import com.lansatra.mc.flightrecorder.internal.parser.text.input.CharacterChunk;

public final class CompositeParser implements IParser {

	private final IParser[] m_parsers;
	private final Object EMPTY_ARRAY = new Object[0];

	public CompositeParser(IParser... parsers) {
		m_parsers = parsers;
	}

	public Object read(CharacterChunk chunk) {
		// With no children, one shared empty array is returned instead of a new one.
		if (m_parsers.length == 0) {
			return EMPTY_ARRAY;
		}
		Object[] result = new Object[m_parsers.length];
		for (int n = 0; n < m_parsers.length; n++) {
			IParser p = m_parsers[n];
			result[n] = p.read(chunk);
		}

		return result;
	}
}
