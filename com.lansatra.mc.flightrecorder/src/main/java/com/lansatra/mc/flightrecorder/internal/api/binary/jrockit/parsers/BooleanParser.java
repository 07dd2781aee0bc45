package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

/**
 * Parsing of a primitive Boolean
 * <em>1 Boolean</em><br/>
 * +--------------+-----------------------------------------------------------------+
 * | byte | The boolean value. Defined by an unsigned 1 byte value of value 1 for true or value zero for false |
 * +--------------+-----------------------------------------------------------------+
 */
final class BooleanParser implements IParser {

	public static final int SIZE = 1;

	public int getSize() {
		return SIZE;
	}

	public Boolean read(byte[] bytes, int index) {
		return bytes[index] != 0;
	}
    
	public static boolean readBoolean(byte[] bytes, int index) {
		if (bytes[index] != 0) {
			return true;
		} else {
			return false;
		}
	}
}
