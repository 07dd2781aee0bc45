package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;

/**
 * Parser of a check point.
 *
 * <em>Checkpoint</em><br/>
 * +-------------------+-----------------------------------------------------------------+
 * | int          | The size of the check point in number of bytes, unsigned 4 bytes |
 * +-------------------+-----------------------------------------------------------------+
 * | int          | An unsigned 4 byte int value with the POSIX file flags |
 * +-------------------+-----------------------------------------------------------------+
 * | long         | An unsigned 8 byte value specifying the system time delta in ticks since the last known check point |
 * +-------------------+-----------------------------------------------------------------+
 * | long         | An unsigned 8 byte value specifying the delta time from the previous check point in nanoseconds |
 * +-------------------+-----------------------------------------------------------------+
 * | constant pool[&lt;pool count> |
 * +-------------------+-----------------------------------------------------------------+
 * | int          | Value written at the end of the check point |
 * +-------------------+-----------------------------------------------------------------+
 */
final class CheckPointParser implements IParser {
   private final ConstantMapParser CONSTANT_MAP_PARSER;
   private int m_size;

	CheckPointParser(Environment environment) {
		CONSTANT_MAP_PARSER = new ConstantMapParser(environment);
	}

	public int getSize() {
		return m_size;
	}

	public Long read(byte[] data, int offset) {
		int index = offset;
		m_size = IntegerParser.readInt(data,index);
		index += IntegerParser.SIZE; // CheckPoint size

		index += IntegerParser.SIZE; // int POSIX file flags

		index += LongParser.SIZE; // long unsigned 8 byte value specifying the system time delta
		index += LongParser.SIZE; // long value specifying the delta time from the previous check point in nanoseconds

		// Constant Pools
		final int end = offset + m_size - IntegerParser.SIZE;
		while (index < end) {
			CONSTANT_MAP_PARSER.read(data, index);
			index += CONSTANT_MAP_PARSER.getSize();
		}

		index += IntegerParser.SIZE; // value at the end of the check point
		return null;
	}
}
