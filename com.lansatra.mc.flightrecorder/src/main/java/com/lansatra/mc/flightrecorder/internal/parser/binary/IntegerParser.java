/*
 * Decodes 4-byte big-endian signed ints, either at a fixed index or at an Offset that it advances
 * by four.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

public final class IntegerParser implements IParser {
	public final static int SIZE = 4;
	public final static IntegerParser INSTANCE = new IntegerParser();
	/**
	 * Last boxed value returned, so a run of equal values reuses one Integer object.
	 */
	private Integer cache = 0;

	public Integer read(byte[] data, Offset offset) {
		int index = offset.get();
		offset.increase(SIZE);
		return read(data, index);
	}

	public Integer read(byte[] data, int offset) {
		int value = readInt(data, offset);
		Integer cached = cache;
		if (value == cached.intValue()) {
			return cached;
		} else {
			cached = value;
			cache = cached;
			return cached;
		}
	}

	public int sizeOfObjectAt(byte[] data, int offset) {
		return SIZE;
	}

	public static int readInt(byte[] bytes, Offset offset) {
		int index = offset.get();
		offset.increase(SIZE);
		return readInt(bytes, index);
	}

	public static int readInt(byte[] bytes, int index) {
		// Masking with 0xFF stops sign extension of each byte; bytes 00 00 01 02 give 256 + 2 =
		// 258, and a leading 0xFF gives a negative int.
		int ch1 = bytes[index] & 0xFF;
		int ch2 = bytes[index + 1] & 0xFF;
		int ch3 = bytes[index + 2] & 0xFF;
		int ch4 = bytes[index + 3] & 0xFF;
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}
}
