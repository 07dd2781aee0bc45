/*
 * Reads one constant map from a checkpoint: a pool index and an entry count, then that many
 * key/value pairs, each added to the matching pool held by the Environment.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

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
		int poolIndex = IntegerParser.readInt(data, index);
		index += 4;

		int entries = IntegerParser.readInt(data, index);
		index += 4;

		// The pool must already be registered through addConstantPool; an unknown index yields
		// null here.
		ConstantPool constantPool = m_environment.getConstantPool(poolIndex);

		ConstantPoolKeyParser keyParser = constantPool.getKeyParser();
		IParser valueParser = constantPool.getValueParser();
		PositionalLongMap constantMap = constantPool.getConstantMap();

		for (int n = 0; n < entries; n++) {
			// Each entry is tagged with the current checkpoint index.
			constantMap.setPosition(m_environment.getCheckPointIndex());
			long key = keyParser.readKey(data, index);
			index += keyParser.getSize();

			Object object = valueParser.read(data, index);
			index += valueParser.getSize();

			constantMap.add(key, object);
		}

		// Bytes consumed, e.g. 8 header bytes plus two 12-byte entries give 32; CheckPointParser
		// steps by this value.
		m_size = index - offset;
		return constantPool;
	}
}
