/*
 * Per-connection service that gathers everything needed to work with one JMX connection: its
 * descriptor and handle, the raw MBeanServerConnection, the attribute info and subscription
 * services, and the proxy name and operation helpers. RJMXPlugin registers an MBeanService under
 * this type on each connection handle once the handle reaches PostConnect.
 */
package com.lansatra.mc.rjmx.core;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.proxy.IProxyNames;
import com.lansatra.mc.rjmx.proxy.IProxyOperations;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;

import javax.management.MBeanServerConnection;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Extends IAdaptable, so callers can also ask an instance for other types.
 */
public interface IMBeanService extends IAdaptable {
	public IConnectionDescriptor getConnectionDescriptor();

	public IConnectionHandle getConnectionHandle();

	public MBeanServerConnection getMBeanServerConnection();

	public IAttributeInfoService getAttributeInfoService();

	public ISubscriptionService getAttributeSubscriptionService();

	public IProxyNames getProxyNames();

	public IProxyOperations getProxyOperations();
}
