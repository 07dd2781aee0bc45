/*
 * Describes one constant pool: its name, description, data type, pool and struct indices, value
 * descriptors, the parsers for keys and values, and the factory for its values. The constants
 * themselves live in a PositionalLongMap. Setters fill the metadata in any order, while clear
 * empties only the map, so the metadata and parsers stay in place for reuse.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers.ConstantPoolKeyParser;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers.IParser;
import com.lansatra.mc.flightrecorder.internal.api.factories.IPoolFactory;

public final class ConstantPool {
	/**
	 * Created with a back reference to this pool and kept for the pool's whole life;
	 * getConstantMap always hands out this same instance.
	 */
	private final PositionalLongMap m_map = new PositionalLongMap(this);
	private String m_name;
	private String m_description;
	private DataType m_dataType;
	/**
	 * Starts as an empty array, so getValueDescriptors yields no descriptors rather than null
	 * before setValueDescriptors is called.
	 */
	private ValueDescriptor[] m_valueDescriptors = new ValueDescriptor[0];
	private IParser m_valueParser;
	private ConstantPoolKeyParser m_keyParser;
	private int m_poolIndex;
	private int m_structIndex;
	private IPoolFactory m_factory;
	
	public void setName(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void setDescription(String description) {
		m_description = description;
	}
	
	public String getDescription() {
		return m_description;
	}

	public void setDataType(DataType dt) {
		m_dataType = dt;
	}

	public DataType getDataType() {
		return m_dataType;
	}

	public int getPoolIndex() {
		return m_poolIndex;
	}
    
	public void setPoolIndex(int constantPoolIndex) {
		m_poolIndex = constantPoolIndex;
	}

	public void setStructIndex(int structIndex) {
		m_structIndex = structIndex;
	}

	public int getStructIndex() {
		return m_structIndex;
	}
	
	public void setValueDescriptors(ValueDescriptor[] valueDescriptors){
		m_valueDescriptors= valueDescriptors;
	}

	public ValueDescriptor[] getValueDescriptors() {
		return m_valueDescriptors;
	}

	public IParser getValueParser() {
		return m_valueParser;
	}
	
    public PositionalLongMap getConstantMap() {
		return m_map;
	}

	public void setValueParser(IParser parser) {
		m_valueParser = parser;
	}

	public ConstantPoolKeyParser getKeyParser() {
		return m_keyParser;
	}

	public void setKeyParser(ConstantPoolKeyParser parser) {
		m_keyParser = parser;
	}

	public IPoolFactory getFactory() {
		return m_factory;
	}

	public void setFactory(IPoolFactory factory) {
		m_factory = factory;
	}
	
	@Override
	public String toString() {
		// Each header line ends with a newline, and the map's own text is appended last, under the
		// Keys heading.
		String toString = "";
		toString +=  "Name: " + m_name + "\n";
		toString += "Description: " + m_description + "\n";
		toString +=  "Datatype: " + m_dataType + "\n";
		toString +=  "Pool Index: " + m_poolIndex + "\n";
		toString +=  "Keys: \n";
		toString +=  m_map.toString();
		return toString;
	}

	public void clear() {
		m_map.clear();
	}


}
