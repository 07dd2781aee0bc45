package com.lansatra.mc.components.ui.services;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A service locator to which services are added; a service is found by its class or any of its
 * super classes and interfaces. Services it lacks are asked from the parent locator.
 */
public class ServiceLocator implements IServiceLocator {
	private final IServiceLocator m_parent;
	private final Map<Class<?>, Object> m_services = new LinkedHashMap<Class<?>, Object>();

	public ServiceLocator(IServiceLocator parent) {
		m_parent = parent;
	}

	public void registerService(Object service) {
		register(service.getClass(), service);
	}

	private void register(Class<?> c, Object service) {
		if (c == null || c == Object.class) {
			return;
		}
		if (!m_services.containsKey(c)) {
			m_services.put(c, service);
		}
		register(c.getSuperclass(), service);
		for (Class<?> i : c.getInterfaces()) {
			register(i, service);
		}
	}

	@Override
	public <T> T getService(Class<T> serviceClass) {
		Object service = m_services.get(serviceClass);
		if (service != null) {
			return serviceClass.cast(service);
		}
		return m_parent != null ? m_parent.getService(serviceClass) : null;
	}
}
