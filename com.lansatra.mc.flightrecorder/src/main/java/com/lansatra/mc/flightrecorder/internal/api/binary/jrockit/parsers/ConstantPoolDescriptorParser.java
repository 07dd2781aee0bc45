/*
 * Reads a constant pool definition in this order: an int pool id, a name and a description as UTF
 * strings, a data type, and an int struct index. It returns a new ConstantPool built from them.
 * Each field is read where the previous one ended, using that parser's size after its read.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ConstantPool;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;

final class ConstantPoolDescriptorParser implements IParser {

	private final UTFStringParser NAME_PARSER = new UTFStringParser();
	private final UTFStringParser DESCRIPTION_PARSER = new UTFStringParser();
	private final DataTypeParser DATA_TYPE = new DataTypeParser();

	private int m_size;

	public int getSize() {
		return m_size;
	}

	public Object read(byte[] data, int offset) {
		int index = offset;
		final int constantPoolIndex = IntegerParser.readInt(data, index);
		index += IntegerParser.SIZE;
		final String name = NAME_PARSER.read(data, index);
		index += NAME_PARSER.getSize();
		final String description = DESCRIPTION_PARSER.read(data, index);
		index += DESCRIPTION_PARSER.getSize();
		final DataType dataType = DATA_TYPE.read(data, index);
		index += DATA_TYPE.getSize();
		final int structIndex = IntegerParser.readInt(data, index);
		index += IntegerParser.SIZE;
		// Covers all five fields, including the two variable-length strings, so callers can step
		// past the whole definition.
		m_size = index-offset;
		
		ConstantPool constantPool = new ConstantPool();
		constantPool.setName(name);
		constantPool.setDescription(description);
		constantPool.setDataType(dataType);
		constantPool.setPoolIndex(constantPoolIndex);
		constantPool.setStructIndex(structIndex);
		
		return constantPool;
	}
}
