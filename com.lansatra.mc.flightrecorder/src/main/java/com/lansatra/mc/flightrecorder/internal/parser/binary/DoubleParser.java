/*
 * Reads eight bytes through LongParser and reinterprets their bits as a double, so it uses the
 * same size as a long.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

final class DoubleParser implements IParser {
	public final static DoubleParser INSTANCE = new DoubleParser();


	@Override
	public Object read(byte[] data, Offset offset) {
		return Double.longBitsToDouble(LongParser.INSTANCE.read(data, offset));
	}
	
	@Override
	public Object read(byte[] data, int offset) {
		return Double.longBitsToDouble(LongParser.INSTANCE.read(data, offset));
	}
	
	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		return LongParser.SIZE;
	}
}
