/*
 * Fills an existing constant pool from the data. It reads the pool id and the entry count, fetches
 * that pool from the environment, and decodes each entry into the pool's map with the pool's own
 * key and value parsers. The pool must already be registered in the environment before its map is
 * read. The parser returns the pool and sets getSize to the bytes consumed.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ConstantPool;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.PositionalLongMap;

/**
 * Parser of a constant pool map.
 * <em>Constant pool map</em><br/>
 * +-------+-----------------------------------------------------------------+
 * | int | ID of Constant Pool Map, unsigned 4 byte value. |
 * +-------+-----------------------------------------------------------------+
 * | int | Number of entries in the constant pool, unsigned 4 byte value |
 * +-------+-----------------------------------------------------------------+
 */
final class ConstantMapParser implements IParser {
	private final Environment m_environment;
	private int m_size;

	ConstantMapParser(Environment environment) {
		m_environment = environment;
	}

	public int getSize() {
		return m_size;
	}

	public ConstantPool read(byte[] data, int offset) {
		int index = offset;
		final int poolIndex = IntegerParser.readInt(data, index);
		index += IntegerParser.SIZE;
		final int entries = IntegerParser.readInt(data, index);
		index += IntegerParser.SIZE;

		final ConstantPool cpd = m_environment.getConstantPool(poolIndex);
		final ConstantPoolKeyParser keyParser = cpd.getKeyParser();
		final IParser valueParser = cpd.getValueParser();
		final PositionalLongMap constantMap = cpd.getConstantMap();
		for (int n = 0; n < entries; n++) {
			// Set before each add, so every entry is stored with the check point that was current
			// when it was read.
			constantMap.setPosition(m_environment.getCheckPointIndex());
			final long key = keyParser.readKey(data, index);
			index += keyParser.getSize();
			final Object object = valueParser.read(data, index);
			index += valueParser.getSize();
			constantMap.add(key, object);
		}
		m_size = index - offset;
		return cpd;
	}
}
