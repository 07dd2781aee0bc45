/*
 * Reads one-byte transition codes: 0 gives None, 1 gives From, and any other value gives To,
 * including negative ones since the byte is sign-extended. The Offset variant advances by one
 * before decoding.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.Transition;

/**
 * Parser of Transition values.
 */
final class TransitionParser implements IParser {
	/** Size the data type takes in chunk. */
	public static final int SIZE = 1; 
	
	@Override
	public Transition read(byte[] bytes, Offset offset) {
		int index = offset.get();
		offset.increase(SIZE);
		return read(bytes, index);
	}

	@Override
	public Transition read(byte[] data, int offset) {
		int transiotionType = data[offset];
		if (transiotionType == 0) {
			return Transition.None;
		} else if (transiotionType == 1) {
			return Transition.From;
		} else {
			return Transition.To;
		}
	}

	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		return SIZE;
	}
}
