/*
 * Reads a long through LongParser and scales it by a double multiplier, the cast truncating toward
 * zero; 3 with multiplier 1000000 gives 3000000.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

class LongMultiplyParser implements IParser {
	private final double multiplier;

	public LongMultiplyParser(double multiplier) {
		this.multiplier = multiplier;
	}

	public Long read(byte[] data, Offset offset) {
		long value = LongParser.INSTANCE.read(data, offset);
		return (long) (value * multiplier);
	}

	public Object read(byte[] data, int offset) {
		long value = LongParser.INSTANCE.read(data, offset);
		return (long) (value * multiplier);
	}

	public int sizeOfObjectAt(byte[] data, int offset) {
		return LongParser.SIZE;
	}
}
