package com.lansatra.mc.flightrecorder.internal.parser.binary;

/**
 * Holder for a constant pool value in a reference to make a distinction from regular values or valid array values.
 *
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
