/*
 * Decodes strings whose length prefix counts 16-bit chars, either moving an Offset past them or
 * reading at a fixed index without moving anything.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import java.io.UnsupportedEncodingException;

/**
 * String parser reading an integer length followed by as many UTF-16 bytes.
 */
final class StringParser implements IParser {
    
	public static final StringParser INSTANCE = new StringParser();
	
	private static final String CHARSET = "UTF-16";
	
	@Override
	public Object read(byte[] data, Offset offset) {
		// The prefix counts chars, so it is doubled to bytes: a prefix of 3 covers 6 bytes after
		// the 4-byte length.
		int length = IntegerParser.readInt(data, offset) * 2;
		int index = offset.get();
		// The limit is checked here, before the String is built.
		offset.increase(length);
		try {
			return new String(data, index, length, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object read(byte[] data, int offset) {
		int length = IntegerParser.readInt(data, offset) * 2;
		try {
			// This form does no limit check; the chars begin right after the 4-byte prefix.
			return new String(data, offset + IntegerParser.SIZE, length, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		int length = IntegerParser.readInt(data, offset) * 2;
		// A prefix of 3 gives 4 + 6 = 10 bytes.
		return IntegerParser.SIZE + length;
	}

}
