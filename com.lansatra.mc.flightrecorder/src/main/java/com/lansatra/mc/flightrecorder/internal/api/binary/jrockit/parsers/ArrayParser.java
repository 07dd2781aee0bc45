/*
 * Reads a length-prefixed array: an int count, then that many elements decoded back to back by the
 * element parser. getSize reports the bytes the latest read consumed, so it only has meaning after
 * read.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

/**
 * Parsing of arrays and collections
 * 
 * <em>Array</em><br/>
 * +-------------+-----------------------------------------------------------------+
 * | int         | array element count |
 * +-------------+-----------------------------------------------------------------+
 * | element | element data for _element count_ times |
 * +-------------+-----------------------------------------------------------------+
 */
final class ArrayParser implements IParser {

	private final IParser m_elementType;
	private int m_size;

	ArrayParser(IParser elmentType) {
		m_elementType = elmentType;
	}

	public int getSize() {
		return m_size;
	}

	public Object[] read(byte[] data, int offset) {
		int index = offset;
		int arraySize =  IntegerParser.readInt(data, index);
		index += IntegerParser.SIZE;
		final Object[] array = new Object[arraySize];
		for (int n = 0; n < arraySize; n++) {
			array[n] = m_elementType.read(data, index);
			// The element size is taken after that element's read, because a variable-length
			// parser only knows its size then. Example: three 4-byte ints take 4 + 12 = 16 bytes.
			index += m_elementType.getSize();
		}
		m_size = index - offset;
		return array;
	}
}
