/*
 * Reads arrays stored as a four-byte element count followed by that many elements, each decoded by
 * the component parser given at construction. read(byte[], Offset) lets each element read move the
 * shared cursor forward. read(byte[], int) works from a plain position, so it adds each element's
 * sizeOfObjectAt to find the next one. sizeOfObjectAt walks the elements the same way without
 * building them.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

/**
 * Parser for arrays.
 *
 */
final class ArrayParser implements IParser {
	// The parser for the component type
	private final IParser m_elementType;

	/**
	 * Constructor.
	 *
	 * @param elementType the data type for the array component
	 */
	ArrayParser(IParser elementType) {
		m_elementType = elementType;
	}

	public Object[] read(byte[] data, Offset offset) {
		// offset.get() is evaluated after readInt has run, so the bound is checked against the
		// cursor position that readInt leaves behind.
		final int arraySize = checkArraySize(IntegerParser.readInt(data, offset), data, offset.get());
		Object[] array = new Object[arraySize];
		for (int n = 0; n < arraySize; n++) {
			array[n] = m_elementType.read(data, offset);
		}
		return array;
	}

	public Object read(byte[] data, int offset) {
		final int rawArraySize = IntegerParser.readInt(data, offset);
		// the elements follow the four byte element count
		offset += IntegerParser.SIZE;
		final int arraySize = checkArraySize(rawArraySize, data, offset);
		Object[] array = new Object[arraySize];
		for (int n = 0; n < arraySize; n++) {
			array[n] = m_elementType.read(data, offset);
			// The element parser's int-based read does not move anything, so the position must be
			// advanced here by the size of the element just read.
			offset += m_elementType.sizeOfObjectAt(data, offset);
		}
		return array;
	}
	
	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		// Nothing is built here; for example, a count of 2 with one-byte elements gives 4 + 1 + 1
		// = 6.
		final int arraySize = IntegerParser.readInt(data, offset);
		int objectSize = IntegerParser.SIZE;
		for (int n = 0; n < arraySize; n++) {
			objectSize += m_elementType.sizeOfObjectAt(data, offset + objectSize);
		}
		return objectSize;
	}

	private static int checkArraySize(int arraySize, byte[] data, int offset) {
		// A count above the bytes left cannot fit, so it fails before the array is allocated; with
		// 20 bytes and offset 10, a count of 11 throws.
		if (arraySize < 0 || arraySize > data.length - offset) {
			throw new RuntimeException("Illegal array size : " + arraySize);
		}
		return arraySize;
	}
}
