/*
 * Decodes a single byte as a boolean, and moves a shared cursor by one when read through an
 * Offset.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

/**
 * Parser for boolean values.
 *
 */
final class BooleanParser implements IParser {
	public final static int SIZE = 1;
	public final static BooleanParser INSTANCE = new BooleanParser();


	@Override
	public Boolean read(byte[] bytes, Offset offset) {
		return BooleanParser.readBoolean(bytes, offset);
	}
	
	@Override
	public Boolean read(byte[] bytes, int offset) {
		return BooleanParser.readBoolean(bytes, offset);
	}
	
	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		return SIZE;
	}

	public static boolean readBoolean(byte[] bytes, Offset offset) {
		int index = offset.get();
		// The cursor moves past the byte before it is decoded from the saved index.
		offset.increase(SIZE);
		return  BooleanParser.readBoolean(bytes, index);
	}
	
	public static boolean readBoolean(byte[] bytes, int offset) {
		// Any non-zero byte counts as true, so 0x02 reads as true and only 0x00 reads as false.
		if(bytes[offset] != 0) {
			return true;
		}
		return false;
	}
}
