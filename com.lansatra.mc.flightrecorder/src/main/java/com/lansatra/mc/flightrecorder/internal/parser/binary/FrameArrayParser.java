/*
 * Reads a value with an inner parser, unwraps references and nested arrays, and hands the result
 * to the StackTrace factory from the Environment. The factory is looked up once, on the first
 * read, and the outcome is cached in m_factoryState.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.StackTraceFactory;

public class FrameArrayParser implements IParser {
	private static enum FactoryState {
		UNINITIALIZED, VALID, INVALID
	}

	private final IParser m_parser;
	private Environment m_environment;
	private StackTraceFactory m_traceFactory;
	private FactoryState m_factoryState = FactoryState.UNINITIALIZED;

	FrameArrayParser(IParser parser, Environment environment) {
		m_parser = parser;
		m_environment = environment;
	}

	public int getSize() {
		return m_parser.getSize();
	}

	public Object read(byte[] data, int offset) {
		if (m_factoryState == FactoryState.VALID) {
			return m_traceFactory.createObject(-1L,
					resolve(m_parser.read(data, offset)));
		} else if (m_factoryState == FactoryState.UNINITIALIZED) {
			m_traceFactory = (StackTraceFactory) m_environment
					.getFactory("StackTrace");
			// With no factory, every later read returns null without reading, while getSize still
			// reports the inner parser's size.
			m_factoryState = m_traceFactory == null ? FactoryState.INVALID
					: FactoryState.VALID;
			// Recurses at most once, since the state is no longer UNINITIALIZED.
			return read(data, offset);
		}

		return null;
	}

	/**
	 * References are followed until a non-reference appears, and array elements are replaced in
	 * place.
	 */
	Object resolve(Object value) {
		if (value instanceof Reference) {
			return resolve(((Reference) value).resolve());
		}

		if (value == null || !value.getClass().isArray()) {
			return value;
		}

		Object[] array = (Object[]) value;
		for (int n = 0; n < array.length; n++) {
			array[n] = resolve(array[n]);
		}

		return array;
	}
}
