package com.lansatra.mc.rjmx.proxy;

import javax.management.ObjectName;

/**
 * Listener that gets notified about changes to the MBeanServer proxied. The
 * proxy has to be highly dynamic and this provides the API for notifying the
 * proxy user when the MBeanServer changes.
 */
public interface IMBeanServerChangeListener {

	/**
	 * Called with the name of an MBean newly registered on the proxied server.
	 */
	void mbeanRegistered(ObjectName mbean);

	void mbeanUnregistered(ObjectName mbean);
}
