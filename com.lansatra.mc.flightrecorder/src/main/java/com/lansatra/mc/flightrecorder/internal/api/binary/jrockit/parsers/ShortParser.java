/*
 * Decodes a two-byte big-endian signed short from a byte array.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

final class ShortParser implements IParser {
	public static final int SIZE = 2;

	public int getSize() {
		return SIZE;
	}

	public Short read(byte[] data, int offset) {
		return readShort(data, offset);
	}

	public static short readShort(byte[] bytes, int index) {
		// Masking with 0xFF stops sign extension, so bytes 0x01, 0x02 give 258.
		int ch1 = bytes[index] & 0xFF;
		int ch2 = bytes[index + 1] & 0xFF;
		return (short) ((ch1 << 8) + (ch2 << 0));
	}
}
