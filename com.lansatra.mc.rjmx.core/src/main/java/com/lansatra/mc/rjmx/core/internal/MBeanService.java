/*
 * Bundles the services of one connection handle behind IMBeanService. Each getter reads from the
 * handle given to the constructor, so the object holds no state of its own beyond that handle.
 */
package com.lansatra.mc.rjmx.core.internal;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.core.IMBeanService;
import com.lansatra.mc.rjmx.proxy.IProxyNames;
import com.lansatra.mc.rjmx.proxy.IProxyOperations;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;

import javax.management.MBeanServerConnection;

import org.eclipse.core.runtime.Platform;

/**
 * The services of a connection handle, as one object.
 */
public class MBeanService implements IMBeanService {
	private final IConnectionHandle m_handle;

	public MBeanService(IConnectionHandle handle) {
		m_handle = handle;
	}

	public IConnectionDescriptor getConnectionDescriptor() {
		return m_handle.getDescriptor();
	}

	public IConnectionHandle getConnectionHandle() {
		return m_handle;
	}

	/**
	 * Each service getter passes on the result of getServiceOrNull unchanged, so callers should be
	 * ready for null when the handle offers no service of that type.
	 */
	public MBeanServerConnection getMBeanServerConnection() {
		return m_handle.getServiceOrNull(MBeanServerConnection.class);
	}

	public IAttributeInfoService getAttributeInfoService() {
		return m_handle.getServiceOrNull(IAttributeInfoService.class);
	}

	public ISubscriptionService getAttributeSubscriptionService() {
		return m_handle.getServiceOrNull(ISubscriptionService.class);
	}

	public IProxyNames getProxyNames() {
		return m_handle.getServiceOrNull(IProxyNames.class);
	}

	public IProxyOperations getProxyOperations() {
		return m_handle.getServiceOrNull(IProxyOperations.class);
	}

	/**
	 * Adapter lookup goes to the Eclipse platform adapter manager with this object as the
	 * adaptable, so adapters registered for this class or its interfaces apply, not adapters of
	 * the handle.
	 */
	public <T> T getAdapter(Class<T> adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
