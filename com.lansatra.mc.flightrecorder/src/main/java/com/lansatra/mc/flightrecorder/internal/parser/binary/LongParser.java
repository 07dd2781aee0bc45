/*
 * Combines two big-endian ints into one long, read either at a fixed index or at an Offset that
 * then moves on by eight bytes.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

/**
 * Parser for 8-byte big-endian long values.
 */
public final class LongParser implements IParser {
	public final static int SIZE = 8;
	public final static LongParser INSTANCE = new LongParser();

	@Override
	public Long read(byte[] data, Offset offset) {
		return readLong(data, offset);
	}

	@Override
	public Long read(byte[] data, int offset) {
		return readLong(data, offset);
	}

	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		return SIZE;
	}

	public static long readLong(byte[] bytes, Offset offset) {
		// The index is taken before the offset moves, and increase throws InvalidFlrFileException
		// before any byte is read if the eight bytes would pass the limit.
		int index = offset.get();
		offset.increase(SIZE);
		return readLong(bytes, index);
	}

	public static long readLong(byte[] bytes, int index) {
		// The low half is masked so its sign bit does not spread: high 0x00000001 and low
		// 0xFFFFFFFF give 0x1FFFFFFFF, not 0xFFFFFFFF.
		return ((long) IntegerParser.readInt(bytes, index) << 32) + (IntegerParser.readInt(bytes, index + 4) & 0xFFFFFFFFL);
	}
}
