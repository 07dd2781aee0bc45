/*
 * Reads a structure by running each field parser in turn, each starting where the previous one
 * ended, and returns the values in parser order. getSize gives the total bytes of the latest read.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

/**
 * Parse a structure, ie. several different field following each other.
 */
final class CompositeParser implements IParser {
	private int m_size;
	public final IParser[] PARSERS;

	public CompositeParser(IParser[] parsers) {
		PARSERS = parsers;
	}

	public int getSize() {
		return m_size;
	}

	public Object[] read(byte[] bytes, int offset) {
		int index = offset;
		final Object[] objects = new Object[PARSERS.length];
		for (int n = 0; n < PARSERS.length; n++) {
			objects[n] = PARSERS[n].read(bytes, index);
			index += PARSERS[n].getSize();
		}
		m_size = index - offset;
		return objects;
	}
}
