package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.IPoolFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Map with "long" key and positional based value lookup
 * Object are looked up by the key, then after that one position in a collection
 * of values that are different for a given key are located.
 */
public final class PositionalLongMap {

	public static final class PositionKey {
		/**
		 * The long value that is the index in the constant pool mapper.
		 */
		public long identifier;
		
		PositionKey(long identifier) {
			this.identifier = identifier;
		}
		
		@Override
		public int hashCode() {
			return (int) (identifier ^ (identifier >>> 32));
		}

		@Override
		public boolean equals(Object object) {
			if(object instanceof PositionKey) {
				if(((PositionKey) object).identifier == identifier) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		
		@Override
		public String toString() {
			return Long.toString(identifier);
		}
	}
	
	private final HashMap<PositionKey, PositionalMapEntry> m_lookupMap;
	private final PositionKey m_lookupKey;
	//store to add object with correct index information.
	private int m_currentIndex;
	//store index value for last added object. It is important that all objects come in order.
	private int m_lastAddedIndex;
	private final ConstantPool m_pool;

	public PositionalLongMap(ConstantPool p) {
		m_lookupMap = new HashMap<PositionKey, PositionalMapEntry>(17, (float) 0.5);
		m_lookupKey = new PositionKey(-1);
		m_pool = p;
	}

	/**
	 * Adds a new object to the position map. All objects must be added in increasing index order.
	 */
	public void add(long identifier, Object object) {
		//check to be sure new value is increasing index.
		if(m_currentIndex < m_lastAddedIndex) {
			throw new IllegalArgumentException("You must add values in a positional increasing order");
		}
		PositionalMapEntry lookup = getLookup(identifier);
		if(lookup == null) {
			lookup = new PositionalMapEntry(m_pool.getFactory(), identifier);
			m_lookupMap.put(new PositionKey(identifier), lookup);
		}
		m_lastAddedIndex = m_currentIndex;
		lookup.add(m_currentIndex, object);
	}

	private PositionalMapEntry getLookup(long identifier) {
		m_lookupKey.identifier = identifier;
		return m_lookupMap.get(m_lookupKey);
	}

	public Object get(long identifier) {
		PositionalMapEntry lookup = getLookup(identifier);
		if(lookup != null) {
			return lookup.get(m_currentIndex);
		} else {
			IPoolFactory factory = m_pool.getFactory();
			if(factory != null) {
				return factory.createObject(identifier, null);
			} else {
				return null;
			}
		}
	}

	/**
	 * Set the position used by the following lookup and add operations.
	 * 
	 * @param index The position.
	 */
	public void setPosition(int index) {
		m_currentIndex = index;
		m_lastAddedIndex = 0;
	}
	
	Collection<PositionKey> getKeys() {
		return m_lookupMap.keySet();
	}
	
	PositionalMapEntry getEntry(PositionKey key) {
		return m_lookupMap.get(key);
	}
	
	public void touchAll() {
		for(Map.Entry<PositionKey, PositionalMapEntry> entry : m_lookupMap.entrySet()) {
			entry.getValue().touchAll();
		}
	}
	
	@Override
	public String toString() {
		StringBuilder toString = new StringBuilder();
		for(PositionKey key : getKeys()) {
			Object o = getLookup(key.identifier);
			toString.append(key);
			toString.append("\t{");
			toString.append(formatObject(o));
			toString.append("}\n");
		}
		return toString.toString();
	}

	private String formatObject(Object o) {
		if(o instanceof Object[]) {
			Object[] os = (Object[]) o;
			StringBuilder s = new StringBuilder();
			s.append("{ ");
			for(int n = 0; n < os.length; n++) {
				s.append(formatObject(os[n]));
				if(n < os.length - 1) {
					s.append(", ");
				}
			}
			s.append("}");
			return s.toString();
		} else {
			return String.valueOf(o);
		}
	}
	
	
	/**
	 * Forgets all entries in this map.
	 */
	public void clear() {
		m_lookupMap.clear();
	}
}
