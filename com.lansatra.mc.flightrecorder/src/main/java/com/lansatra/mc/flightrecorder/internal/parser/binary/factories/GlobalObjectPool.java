/*
 * Keeps shared, lazily created objects: one Producer per integer identifier and one IPoolFactory
 * per content type name, each built on first request and reused afterwards. Each lookup and
 * insertion locks the map it touches, so concurrent callers asking for the same identifier or type
 * name receive the same instance. The factory kind is picked by matching the type name against a
 * fixed set of names.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.flightrecorder.internal.parser.model.ContentType;
import com.lansatra.mc.flightrecorder.internal.parser.model.ProducerDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.provider.Producer;

import java.util.Collection;
import java.util.HashMap;

public final class GlobalObjectPool
{
	private final HashMap<String, IPoolFactory> m_factories = new HashMap<String, IPoolFactory>();
	private final HashMap<Integer, Producer> producers = new HashMap<Integer, Producer>();
	
	/**
	 * When a producer with this identifier already exists, it is returned unchanged and the name,
	 * description and uri arguments are ignored.
	 */
	public Producer createProducer(int identifier, String name, String description, String uri) {
		synchronized (producers) {
			Producer producer = producers.get(identifier);
			if (producer == null) {
				producer = new Producer(identifier, name, description, uri);
				producers.put(identifier, producer);
			}
			return producer;
		}
	}

	public Producer createProducer(ProducerDescriptor pd) {
		return createProducer(pd.getIdentifier(), pd.getName(), pd.getDescription(), pd.getURIString());
	}
	
	
	/**
	 * Returns the map's live values view, not a copy, so producers created later appear in it.
	 */
	public Collection<Producer> getAllProducers() {
		return producers.values();
	}
	
	public IPoolFactory getFactory(ContentType td)
	{
		synchronized (m_factories) {
			String typeName = td.getName();
			IPoolFactory f = m_factories.get(typeName);
			if (f == null) {
				f = createFactory(td);
				// Unknown type names give null, which is not cached, so createFactory runs again
				// on every later request for that name.
				if (f != null) {
					m_factories.put(typeName, f);
				}
			}
			return f;
		}
	}

	private IPoolFactory createFactory(ContentType td) {
		String typeName = td.getName();
		// The type's data structure descriptors go to most factories; the Thread and VMThread
		// factories take none.
		ValueDescriptor[] additionalValueDescriptors = td.getDataStructure();
		if ("Method".equals(typeName)) {
			return new MethodFactory(additionalValueDescriptors);
		} else if ("StackTrace".equals(typeName)) {
			return new StackTraceFactory(additionalValueDescriptors);
		} else if ("JavaThread".equals(typeName)) {
			return new JavaThreadFactory(additionalValueDescriptors);
		} else if ("Thread".equals(typeName)) {
			return new OSThreadFactory();
		} else if ("VMThread".equals(typeName)) {
			return new VMThreadFactory();
		} else if ("Class".equals(typeName)) {
			return new TypeFactory(additionalValueDescriptors);
		} else if ("ThreadGroup".equals(typeName)) {
			return new ThreadGroupFactory(additionalValueDescriptors);
		} else {
			return null;
		}
	}
}
