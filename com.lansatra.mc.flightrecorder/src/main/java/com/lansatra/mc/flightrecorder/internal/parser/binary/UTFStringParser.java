/*
 * Reads strings stored as a two-byte big-endian unsigned length followed by that many UTF-8 bytes.
 * The Offset variant moves the offset past both parts, and sizeOfObjectAt reports 2 + length; for
 * example, length bytes 0x00 0x05 give 7.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import java.io.UnsupportedEncodingException;

final class UTFStringParser implements IParser, ITypedParser<String> {
	private static final String CHARSET = "UTF-8";
	public static final UTFStringParser INSTANCE = new UTFStringParser();
	
	@Override
	public String read(byte[] bytes, Offset offset) {
		int len = readUnsignedShort(bytes, offset.get());
		offset.increase(2);
		int index = offset.get();
		offset.increase(len);
        try {
			return new String(bytes, index, len, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Masking each byte with 0xff keeps it unsigned, so lengths span 0 to 65535 and never come out
	 * negative; for example, 0x01 0x02 gives 258.
	 */
	public static int readUnsignedShort(byte[] bytes, int offset) {
		int ch1 = bytes[offset] & 0xff;  
		int ch2 = bytes[offset + 1] & 0xff;  
		return (ch1 << 8) + (ch2 << 0); 
	}
	
	@Override
	public String read(byte[] bytes, int offset) {
		int len = readUnsignedShort(bytes, offset);
        try {
			return new String(bytes, offset + 2, len, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		int len = readUnsignedShort(data, offset);
		return 2 + len;
	}

	@Override
	public String[] createArray(int length) {
		return new String[length];
	}
}
