package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

final class FactorParser implements IParser {
		
	private final IParser m_parser;
	private final Number m_factor;
	
	FactorParser(IParser parser, Number factor) {
		m_parser= parser;
		m_factor = factor;
	}
	
	public int getSize() {
		return m_parser.getSize();
	}
	
	
	public Object read(byte[] data, int offset) {
		Object o = m_parser.read(data, offset);
		if (o != null) {
			// TODO: is this faster than actually creating the multivalue parsers at creation time?
			//       We need to transform the base to a "lowest common denominator" anyway since
			//       we do not know up front what type this value is.
			return multiply(o);
		}
		return null;
	}
	
	// FIXME: add a check for possible overflows.
	private Object multiply(Object o) {
		if (o instanceof Integer) {
			return ((Integer)o).intValue() * m_factor.intValue();
		} else if (o instanceof Long) {
			return ((Long)o).longValue() * m_factor.longValue();
		} else if (o instanceof Short) {
			return (short)(((Short)o).shortValue() * m_factor.shortValue());
		} else if (o instanceof Double) {
			return ((Double)o).doubleValue() * m_factor.doubleValue();
		} else if (o instanceof Float) {
			return ((Float)o).floatValue() * m_factor.floatValue();
		}
		return null;
	}
}
