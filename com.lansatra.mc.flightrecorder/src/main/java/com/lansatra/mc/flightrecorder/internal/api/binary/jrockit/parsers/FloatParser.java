/*
 * Decodes a float by reinterpreting the bits of the int IntegerParser reads at the offset.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

final class FloatParser implements IParser {
	
	
	public int getSize() {
		return IntegerParser.SIZE;
	}
	
	public Float read(byte[] data, int offset) {
		return Float.intBitsToFloat(IntegerParser.readInt(data, offset));
	}

}
