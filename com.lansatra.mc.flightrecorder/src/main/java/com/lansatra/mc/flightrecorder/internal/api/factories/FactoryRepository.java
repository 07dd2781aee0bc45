package com.lansatra.mc.flightrecorder.internal.api.factories;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ConstantPool;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;

import java.util.HashMap;

/**
 * The factory repository. This class just holds a hashmap of created factories
 * and consults them every time it is asked for a certain factory. When no such
 * factory is already created, it is instantiated and stored for later retrieval
 */
public class FactoryRepository {

	private final HashMap<String, IPoolFactory> m_factories;

	public FactoryRepository() {
		super();
		m_factories = new HashMap<String, IPoolFactory>();
	}

	public IPoolFactory getFactory(ConstantPool pool) {
		String name = pool.getName();
		IPoolFactory factory = m_factories.get(name);
		// A pool name with no known factory yields null, which is not cached, so createFactory
		// runs again on each such request.
		if (factory == null) {
			factory = createFactory(pool);
			if (factory != null) {
				m_factories.put(name, factory);
			}
		}
		return factory;
	}

	public IPoolFactory getFactory(String name) {
		// Only returns factories already created through getFactory(ConstantPool); a name not seen
		// there gives null.
		return m_factories.get(name);
	}

	private IPoolFactory createFactory(ConstantPool pool) {
		String name = pool.getName();
		// The factory is chosen by exact, case-sensitive pool name only.
		ValueDescriptor[] descs = pool.getValueDescriptors();

		// All the interesting descriptor stuff is here:
		if ("Method".equals(name)) {
			return new MethodFactory(descs);
		} else if ("StackTrace".equals(name)) {
			return new StackTraceFactory(descs);
		} else if ("JavaThread".equals(name)) {
			return new JavaThreadFactory(descs);
		} else if ("Thread".equals(name)) {
			return new OSThreadFactory();
		} else if ("VMThread".equals(name)) {
			return new VMThreadFactory();
		} else if ("Class".equals(name)) {
			return new TypeFactory(descs);
		} else if ("ThreadGroup".equals(name)) {
			return new ThreadGroupFactory(pool.getValueDescriptors());
		} else if ("GCStrategy".equals(name)) {
			return new GCStrategyFactory(descs);
		} else if ("GCReason".equals(name)) {
			return new GCReasonFactory(descs);
		}
		return null;
	}

}
