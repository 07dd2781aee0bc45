/*
 * Reads a constant pool description (pool index, name, description, data type and struct index)
 * and returns it as a new ConstantPool, which is not registered with any Environment here.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;

final class ConstantPoolDescriptorParser implements IParser {
	private final UTFStringParser NAME_PARSER = new UTFStringParser();
	private final UTFStringParser DESCRIPTION_PARSER = new UTFStringParser();
	private final DataTypeParser DATA_TYPE = new DataTypeParser();

	/**
	 * Byte length of the last read; it has no meaning before the first read.
	 */
	private int m_size;

	public int getSize() {
		return m_size;
	}

	public Object read(byte[] data, int offset) {
		int index = offset;
		int constantPoolIndex = IntegerParser.readInt(data, index);
		index += 4;

		String name = NAME_PARSER.read(data, index);
		// Strings vary in length, so the size each parser reports for its last read sets where the
		// next field starts.
		index += NAME_PARSER.getSize();

		String description = DESCRIPTION_PARSER.read(data, index);
		index += DESCRIPTION_PARSER.getSize();

		DataType dataType = DATA_TYPE.read(data, index);
		index += DATA_TYPE.getSize();

		int structIndex = IntegerParser.readInt(data, index);
		index += 4;

		// For two 4-byte ints plus strings and a data type of variable size, this is their summed
		// length.
		m_size = index - offset;

		ConstantPool constantPool = new ConstantPool();

		constantPool.setName(name);
		constantPool.setDescription(description);
		constantPool.setDataType(dataType);
		constantPool.setPoolIndex(constantPoolIndex);
		constantPool.setStructIndex(structIndex);

		return constantPool;
	}

}
