package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

/**
 * When we read data into JRA it's not uncommon that data is
 * referenced in a different chunk or at another place the it's
 * being read from. In order to create a robust model which doesn't
 * have a dependency on the read order a Reference can be used which
 * is read first and resolved to the right value after the file
 * has been read in full.
 * 
 * Note that it might be possible to optimize this process by
 * keeping note of when a reference will be resolved and only keep
 * the necessary data in memory. Right now all values that are
 * referenced to are kept in memory.
 */
public final class Reference {
	private final long m_identifier;
	private final PositionalLongMap m_map;

	public Reference(PositionalLongMap map, long identifier) {
		m_map = map;
		m_identifier = identifier;
	}

	public Object resolve() {
		return m_map.get(m_identifier);
	}
}
