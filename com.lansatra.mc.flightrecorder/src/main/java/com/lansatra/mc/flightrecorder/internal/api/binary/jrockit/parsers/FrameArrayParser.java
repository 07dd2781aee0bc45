package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Reference;
import com.lansatra.mc.flightrecorder.internal.api.factories.StackTraceFactory;

// TODO: Change this to StackTraceParser? We could get rid of two extra
//       layers if we did.
public class FrameArrayParser implements IParser {
	
	private final IParser m_parser;
	private Environment m_environment;
	private StackTraceFactory m_traceFactory;
	private enum FactoryState {
		UNINITIALIZED, VALID, INVALID
	};
	private FactoryState m_factoryState = FactoryState.UNINITIALIZED;
	
	
	FrameArrayParser (IParser parser, Environment environment) {
		m_parser = parser;
		m_environment = environment;
	}
	
	public int getSize() {
		return m_parser.getSize();
	}
	
	
	// TODO: Better to have INVALID factory trigger alternate path from start
	public Object read(byte[] data, int offset) {
		if (m_factoryState == FactoryState.VALID) {
			return m_traceFactory.createObject(-1L, resolve(m_parser.read(data, offset)));
		} else if (m_factoryState == FactoryState.UNINITIALIZED) {
			m_traceFactory = (StackTraceFactory)m_environment.getFactory("StackTrace");
			m_factoryState = m_traceFactory == null ? FactoryState.INVALID : FactoryState.VALID;
			return read(data, offset);
		} else { // FactoryState.INVALID
			return null;
		}
	}
	
	Object resolve(Object o) {
		if (o instanceof Reference) {
			return resolve(((Reference)o).resolve());
		} else if (o != null && o.getClass().isArray()) {
			Object[] array = (Object[])o;
			for (int n=0; n<array.length; n++) {
				array[n] = resolve(array[n]);
			}
			return array;
		} else {
			return o;
		}
		//TODO: maybe we should do something like this instead:
		//      resolveArray
		//      resolveReference
		//      resolveReturnValue
	}

}
