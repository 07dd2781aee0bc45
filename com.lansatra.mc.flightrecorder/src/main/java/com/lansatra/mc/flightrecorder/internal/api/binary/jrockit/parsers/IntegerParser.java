/*
 * Decodes 4-byte big-endian signed ints; the static readInt serves other parsers directly, while
 * read boxes the value for use as a generic IParser.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

public final class IntegerParser implements IParser
{
	
	public static final int SIZE = 4;
	private Integer last = 0;
	
	public int getSize()
	{
		return SIZE;
	}

	public Integer read(byte[] data, int index)
	{
		final int l = readInt(data, index);
		if (l == last)
			return last;
		
		last = l;
		return last;
	}

	public static int readInt(byte[] bytes, int index)
	{
		final int ch1 = bytes[index] & 0xff;
		final int ch2 = bytes[index+1] & 0xff;
		final int ch3 = bytes[index+2] & 0xff;
		final int ch4 = bytes[index+3] & 0xff;

		// Example: bytes 00 00 01 02 give 258; FF FF FF FF give -1.
		return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
	}
}
