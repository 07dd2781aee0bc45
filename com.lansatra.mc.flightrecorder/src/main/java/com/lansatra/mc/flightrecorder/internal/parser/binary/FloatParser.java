/*
 * Reads a 4-byte big-endian int and reinterprets its bits as an IEEE 754 float, so every value
 * occupies exactly four bytes.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

final class FloatParser implements IParser {
	public final static FloatParser INSTANCE = new FloatParser();

	public Float read(byte[] data, Offset offset) {
		return Float.intBitsToFloat(IntegerParser.readInt(data, offset));
	}

	public Object read(byte[] data, int offset) {
		return Float.intBitsToFloat(IntegerParser.readInt(data, offset));
	}

	public int sizeOfObjectAt(byte[] data, int offset) {
		return IntegerParser.SIZE;
	}
}
