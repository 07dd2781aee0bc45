/*
 * Reads an int length, then that many 16-bit values as chars, reusing a buffer that only grows;
 * getSize gives the bytes the last read consumed.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

final class StringParser implements IParser {
	private char[] m_buffer = new char[0];
	private int m_size;

	public int getSize() {
		return m_size;
	}

	public Object read(byte[] data, int offset) {
		int index = offset;
		int length = IntegerParser.readInt(data, offset);
		index = index + IntegerParser.SIZE;
		if (m_buffer.length < length) {
			m_buffer = new char[length];
		}
		for (int i = 0; i < length; i++) {
			m_buffer[i] = (char) ShortParser.readShort(data, index);
			index += ShortParser.SIZE;
		}
		m_size = index - offset;
		return new String(m_buffer, 0, length);
	}
}
