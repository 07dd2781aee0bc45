/*
 * Reads one byte and uses it as an index into DataType.values(), so the stored value must match
 * the enum's declaration order.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;

/**
 * Parser for data types.
 *
 */
final class DataTypeParser implements IParser {
	public final static int SIZE = 1;
	private final static DataType[] DATA_TYPES = DataType.values();

	@Override
	public DataType read(byte[] data, Offset offset) {
		int index = offset.get();
		try {
			// The cursor moves on before the lookup, so it is already past the byte if the lookup
			// fails.
			offset.increase(SIZE);
			return read(data, index);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new RuntimeException(
					"Illegal data type : " + data[index]);
		}
	}
	
	@Override
	public DataType read(byte[] data, int offset) {
		// A byte of 0x80 or more is negative in Java and, like any value beyond the last constant,
		// throws ArrayIndexOutOfBoundsException.
		return DATA_TYPES[data[offset]];
	}
	
	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		return SIZE;
	}

}
