/*
 * Keeps, for each long identifier, a PositionalMapEntry of values recorded at positions, and
 * answers lookups for the position last set with setPosition. add records a value at the current
 * position and creates the entry on first use with the pool's factory; get and getEntries then
 * read each identifier's value for the current position through that entry's forward-only cursor.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Map from long identifiers to values that are looked up relative to the current position.
 */
public final class PositionalLongMap {

	/**
	 * Its hash matches Long.hashCode for the same identifier; the map stores fresh instances,
	 * while m_lookupKey is reused only for queries.
	 */
	public final static class PositionKey {

		public long identifier;

		PositionKey(long identifier) {
			this.identifier = identifier;
		}

		@Override
		public int hashCode() {
			return (int) (identifier ^ identifier >>> 32);
		}

		@Override
		public boolean equals(Object object) {
			if (object instanceof PositionKey) {
				if (((PositionKey) object).identifier == identifier)
					return true;
			}
			return false;
		}

		@Override
		public String toString() {
			return Long.toString(identifier);
		}

	}

	private final HashMap<PositionKey, PositionalMapEntry> m_lookupMap = new HashMap<PositionKey, PositionalMapEntry>(17,
			0.5f);
	private final PositionKey m_lookupKey = new PositionKey(-1L);

	private int m_currentIndex;
	private int m_lastAddedIndex;
	private final ConstantPool m_pool;

	public PositionalLongMap(ConstantPool p) {
		this.m_pool = p;
	}

	public void add(long identifier, Object object) {
		// setPosition resets m_lastAddedIndex to 0 and only add raises it to the current index, so
		// this throws only when the current position is negative.
		if (m_currentIndex < m_lastAddedIndex)
			throw new IllegalArgumentException("You must add values in a positional increasing order");

		PositionalMapEntry lookup = getLookup(identifier);

		if (lookup == null) {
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
		// Entries only move forward, so after position 5 has been read, a later read at position 3
		// still returns the position-5 value.
		if (lookup != null)
			return lookup.get(m_currentIndex);
		return null;
	}

	public void setPosition(int index) {
		this.m_currentIndex = index;
		m_lastAddedIndex = 0;
	}

	
	Collection<PositionKey> getKeys(){
		return m_lookupMap.keySet();
	}
	
	PositionalMapEntry getEntry(PositionKey key){
		return m_lookupMap.get(key);
	}
	
	
	/**
	 * Values follow the HashMap order of identifiers, and reading them advances every entry's
	 * cursor to the current position.
	 */
	public List<Object> getEntries() {
		ArrayList<Object> entries = new ArrayList<Object>();
		for (PositionalMapEntry pme : m_lookupMap.values()) {
			Object o = pme.get(m_currentIndex);
			entries.add(o);
		}
		return entries;
	}

	@Override
	public String toString() {
		StringBuilder toString = new StringBuilder();
		for (PositionKey key : getKeys()) {
			// This is the entry itself, so each line shows the identifier and then the entry's own
			// toString.
			Object o = getLookup(key.identifier);
			toString.append(key);
			toString.append("\t{");
			toString.append(formatObject(o));
			toString.append("}\n");
		}
		return toString.toString();
	}

	private String formatObject(Object o) {
		if (o instanceof Object[]) {
			Object[] os = (Object[]) o;
			String s = "{ ";
			for (int n = 0; n < os.length; n++) {
				s += formatObject(os[n]);
				if (n < os.length - 1)
					s += ", ";
			}
			s += "}";
			return s;
		}
		return String.valueOf(o);
	}

	/**
	 * Drops the entries but keeps the current position for values added afterwards.
	 */
	public void clear() {
		m_lookupMap.clear();

	}

}
