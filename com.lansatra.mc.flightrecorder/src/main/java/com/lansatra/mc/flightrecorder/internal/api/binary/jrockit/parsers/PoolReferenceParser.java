package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ConstantPool;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.PositionalLongMap;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Reference;

final class PoolReferenceParser implements IParser {
	
	private final ConstantPoolKeyParser m_keyParser;
	private final int m_size;
	private final PositionalLongMap m_map;

	public PoolReferenceParser(ConstantPool constantPool) {
		//TODO: passing data type here is ugly... Fix this. It would be better if the ConstantPool
		//      object took care of this object and provided it.
		m_keyParser = new ConstantPoolKeyParser(constantPool.getDataType());
		m_size = m_keyParser.getSize();
		m_map = constantPool.getConstantMap();
	}
	
	public int getSize() {
		return m_size;
	}
	
	
	public Object read(byte[] data, int offset) {
		return new Reference(m_map, m_keyParser.readKey(data, offset));
	}
}
