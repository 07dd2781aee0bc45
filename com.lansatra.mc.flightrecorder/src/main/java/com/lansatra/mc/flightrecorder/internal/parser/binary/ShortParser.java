package com.lansatra.mc.flightrecorder.internal.parser.binary;

/**
 * Parser for Short values.
 */
final class ShortParser implements IParser {
    
    /** How many bytes this data type takes. */
	public static final int  SIZE = 2;
	
	public static final ShortParser INSTANCE = new ShortParser();

	@Override
	public Short read(byte[] data, Offset offset) {
		return readShort(data, offset);
	}

	/**
	 * Read a short value, incrementing the offset.
	 *
	 * @param bytes the bytes to read from
	 * @param offset the offset to start from
	 * @return the read value
	 */
	public static short readShort(byte[] bytes, Offset offset) {
		int index = offset.get();
		offset.increase(SIZE);
		return readShort(bytes, index);
	}
	
	/**
	 * Read a short value from the bytes
	 * 
	 * @param bytes the bytes to read from
	 * @param offset the offset to start from
	 * @return the read value
	 */
	public static short readShort(byte[] bytes, int offset) {
		int ch1 = bytes[offset] & 0xff;  
		int ch2 = bytes[offset + 1] & 0xff;  
		return (short) ((ch1 << 8) + (ch2 << 0));  	   
	}

	@Override
	public Object read(byte[] data, int offset) {
		return readShort(data, offset);
	}

	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		return SIZE;
	}
}
