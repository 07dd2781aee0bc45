/*
 * Resolves a constant pool reference by reading a key in the pool's data type encoding and
 * returning the matching entry from the pool's constant map, consuming exactly the key's byte
 * width.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ConstantPool;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.PositionalLongMap;

final class PoolValueParser implements IParser {
	private final ConstantPoolKeyParser m_keyParser;
	private final PositionalLongMap m_map;
	private final int m_size;

	public PoolValueParser(ConstantPool constantPool) {
		m_keyParser = new ConstantPoolKeyParser(constantPool.getDataType());
		// The key width depends only on the data type, so it is taken once here.
		m_size = m_keyParser.getSize();
		m_map = constantPool.getConstantMap();
	}

	public int getSize() {
		return m_size;
	}

	public Object read(byte[] data, int offset) {
		return m_map.get(m_keyParser.readKey(data, offset));
	}
}
