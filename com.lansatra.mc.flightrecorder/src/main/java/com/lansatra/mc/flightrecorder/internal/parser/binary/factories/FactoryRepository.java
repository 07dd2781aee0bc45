/*
 * Hands out one IPoolFactory per constant pool name. On the first request it creates the factory
 * from the pool's name and value descriptors, then caches it for later lookups. The ConstantPool
 * overload creates and caches; the String overload only reads the cache.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.flightrecorder.internal.parser.binary.ConstantPool;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;

import java.util.HashMap;

public final class FactoryRepository {

	private final HashMap<String, IPoolFactory> m_factories = new HashMap<String, IPoolFactory>();

	public IPoolFactory getFactory(ConstantPool constantPool) {
		final String name = constantPool.getName();
		IPoolFactory factory = m_factories.get(name);
		if (factory == null) {
			factory = createFactory(constantPool);
			if (factory != null) {
				// Only non-null factories are cached, so a pool with an unsupported name goes
				// through createFactory again on every call.
				m_factories.put(name, factory);
			}
		}
		return factory;
	}

	/**
	 * Returns null for any name not yet passed through getFactory(ConstantPool), since this
	 * overload never creates a factory.
	 */
	public IPoolFactory getFactory(String constantPoolName) {
		return m_factories.get(constantPoolName);
	}

	private IPoolFactory createFactory(ConstantPool constantPool) {
		final String name = constantPool.getName();
		final ValueDescriptor[] descs = constantPool.getValueDescriptors();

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
			return new ThreadGroupFactory(constantPool.getValueDescriptors());
		} else if ("GCStrategy".equals(name)) {
			return new GCStrategyFactory(descs);
		} else if ("GCReason".equals(name)) {
			return new GCReasonFactory(descs);
		} else if ("CGLogPhase".equals(name)) {
			return new CompilerPhaseFactory(descs);
		}
		// Any other pool name gets no factory.
		return null;
	}
}
