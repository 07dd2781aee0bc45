/*
 * Decodes 8 bytes as a double by reinterpreting LongParser's long as IEEE 754 bits.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

final class DoubleParser implements IParser {
	
	
	public int getSize() {
		return 8;
	}
	
	public Object read(byte[] data, int offset) {
		return Double.longBitsToDouble(LongParser.readLong(data, offset));
	}

}
