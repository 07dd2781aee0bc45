/*
 * Reads constant pool keys of a numeric data type and widens them to long, with a byte width fixed
 * by that type at construction.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;

public final class ConstantPoolKeyParser implements IParser {
	private final DataType m_dataType;
	private final int m_size;

	public ConstantPoolKeyParser(DataType dataType) {
		m_dataType = dataType;
		m_size = dataType.getSize();
	}

	public int getSize() {
		return m_size;
	}

	/**
	 * Float and double keys come back as their raw bit patterns, not as converted numeric values.
	 */
	public long readKey(byte[] data, int offset) {
		switch (m_dataType) {
		case BYTE:
		case U1:
			return ByteParser.readByte(data, offset);
		case SHORT:
		case U2:
			return ShortParser.readShort(data, offset);
		case INTEGER:
		case U4:
		case FLOAT:
			return IntegerParser.readInt(data, offset);
		case LONG:
		case U8:
		case DOUBLE:
			return LongParser.readLong(data, offset);
		}

		// Reached for any data type not listed above.
		throw new IllegalStateException(
				"Not a valid data type for the constant pool. Must be numeric");
	}

	public Object read(byte[] data, int offset) {
		return Long.valueOf(readKey(data, offset));
	}
}
