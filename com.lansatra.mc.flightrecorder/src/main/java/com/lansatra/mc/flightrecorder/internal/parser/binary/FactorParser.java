/*
 * Wraps another parser and scales each value it reads by a fixed factor, keeping the value's boxed
 * type; the size is the wrapped parser's.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

final class FactorParser implements IParser {

	private final IParser m_parser;
	private final Number m_factor;

	FactorParser(IParser parser, Number factor) {
		m_parser = parser;
		m_factor = factor;
	}

	public int getSize() {
		return m_parser.getSize();
	}

	public Object read(byte[] data, int offset) {
		Object value = m_parser.read(data, offset);
		if (value != null) {
			return multiply(value);
		}
		return null;
	}

	private Object multiply(Object value) {
		if (value instanceof Integer) {
			// The factor is truncated to the value's type: factor 2.5 times Integer 3 gives 6.
			return Integer.valueOf(((Integer) value) * m_factor.intValue());
		}

		if (value instanceof Long) {
			return Long.valueOf(((Long) value) * m_factor.longValue());
		}

		if (value instanceof Short) {
			// The product is cast back to short, so 100 times 1000 wraps to -31072.
			return Short.valueOf((short) (((Short) value) * m_factor
					.shortValue()));
		}

		if (value instanceof Double) {
			return Double.valueOf(((Double) value) * m_factor.doubleValue());
		}

		if (value instanceof Float) {
			return Float.valueOf(((Float) value) * m_factor.floatValue());
		}

		// Null input and any other type, such as Byte, give null.
		return null;
	}

}
