package com.lansatra.mc.flightrecorder.internal.parser.binary;

final class CheckPointParser implements IParser {

	private final ConstantMapParser CONSTANT_MAP_PARSER;

	private int m_size;

	CheckPointParser(Environment environment) {
		CONSTANT_MAP_PARSER = new ConstantMapParser(environment);
	}

	public int getSize() {
		return m_size;
	}

	/**
	 * The record's own leading 4-byte length sets getSize, so getSize is only meaningful after a
	 * read.
	 */
	public Long read(byte[] data, int offset) {
		int index = offset;
		m_size = IntegerParser.readInt(data, index);
		index += 4;

		// skip the remaining header fields
		index += 4;

		index += 8;

		index += 8;

		// The size includes the 4-byte value at the end of the check point, after the maps.
		int end = offset + m_size - 4;
		// Each constant map reports the length of its last read, so maps are read back to back
		// until that value.
		for (; index < end; index += CONSTANT_MAP_PARSER.getSize()) {
			CONSTANT_MAP_PARSER.read(data, index);
		}

		index += 4;

		return null;
	}

}
