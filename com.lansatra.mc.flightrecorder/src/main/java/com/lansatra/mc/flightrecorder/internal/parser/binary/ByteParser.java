/*
 * Reads one signed byte, either at a fixed position or at a shared cursor that then moves on by
 * one.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

/**
 * Parser for bytes.
 *
 */
final class ByteParser implements IParser {
public final static int SIZE = 1;
	public final static ByteParser INSTANCE = new ByteParser();

	@Override
	public Byte read(byte[] data, Offset offset) {
		return readByte(data, offset);
	}
	
	@Override
	public Byte read(byte[] data, int offset) {
		return readByte(data, offset);
	}
	
	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		return SIZE;
	}

	public static byte readByte(byte[] data, Offset offset) {
		final int index = offset.get();
		offset.increase(SIZE);
		return readByte(data, index);
	}
	
	public static byte readByte(byte[] data, int offset) {
		// Masking and casting back gives the same signed value, so 0xFF still reads as -1.
		return (byte) (data[offset] & 0xFF);
	}
}
