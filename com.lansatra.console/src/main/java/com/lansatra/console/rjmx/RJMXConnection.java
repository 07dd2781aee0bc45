package com.lansatra.console.rjmx;

import java.io.IOException;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * The JMX connection of the console connector models, opened when it is created. The connection
 * itself is the rjmx one; this adds what the console models call on it.
 */
public class RJMXConnection extends com.lansatra.mc.rjmx.internal.RJMXConnection {

	/**
	 * @param listener
	 *            gets the connection notifications (closed, failed ...), may be null
	 */
	public RJMXConnection(ConnectionDescriptor descriptor, NotificationListener listener) throws IOException {
		super(descriptor);
		if (listener != null) {
			addConnectionNotificationListener(listener);
		}
		connect();
	}

	public ConnectionDescriptor getDescriptor() {
		return (ConnectionDescriptor) super.getDescriptor();
	}

	public void unregisterConnector(Object connector) {
		unregisterConnector(connector, null);
	}

	public Object invokeOperation(ObjectName mbean, String operation, Object[] params, String[] signature)
			throws InstanceNotFoundException, MBeanException, ReflectionException, IOException {
		return getMBeanServer().invoke(mbean, operation, params, signature);
	}

	public void addNotificationListener(ObjectName mbean, NotificationListener listener, NotificationFilter filter,
			Object handback) throws IOException, JMException {
		getMBeanServer().addNotificationListener(mbean, listener, filter, handback);
	}

	public void removeNotificationListener(ObjectName mbean, NotificationListener listener,
			NotificationFilter filter, Object handback) throws IOException, JMException {
		getMBeanServer().removeNotificationListener(mbean, listener, filter, handback);
	}

	public void createMBean(String className, ObjectName name) throws IOException, JMException {
		getMBeanServer().createMBean(className, name);
	}
}
