package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.proxy.IProxyNames;
import com.lansatra.mc.rjmx.proxy.IProxyOperations;
import com.lansatra.mc.rjmx.proxy.internal.ServerWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnectionNotification;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;

/**
 * One JMX connection to a server, shared by all connector models (handles) for the same
 * descriptor. The connection is opened by connect() and closed when the last registered connector
 * is unregistered, or when the server side closes or fails.
 */
public class RJMXConnection {
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$
	private final static String RUNTIME_MBEAN = "java.lang:type=Runtime"; //$NON-NLS-1$

	private final IConnectionDescriptor m_descriptor;
	/** Registered connectors and the listener each wants to get connection notifications on. */
	private final Map m_connectors = Collections.synchronizedMap(new LinkedHashMap());
	private final Map m_mbeanInfos = new HashMap();
	/** Get the connection notifications whether or not a connector is registered. */
	private final List m_connectionListeners = new CopyOnWriteArrayList();
	private JMXConnector m_jmxConnector;
	private MBeanServerConnection m_server;
	private volatile boolean m_connected;
	private long m_remoteStartTime = -1;
	/** Server clock minus local clock, measured when connecting. */
	private long m_serverTimeOffset;

	private final NotificationListener m_connectionListener = new NotificationListener() {
		public void handleNotification(Notification notification, Object handback) {
			if (JMXConnectionNotification.CLOSED.equals(notification.getType())
					|| JMXConnectionNotification.FAILED.equals(notification.getType())) {
				m_connected = false;
			}
			List listeners = new ArrayList(m_connectionListeners);
			synchronized (m_connectors) {
				listeners.addAll(m_connectors.values());
			}
			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				NotificationListener listener = (NotificationListener) iter.next();
				if (listener != null) {
					listener.handleNotification(notification, handback);
				}
			}
		}
	};

	public RJMXConnection(IConnectionDescriptor descriptor) {
		m_descriptor = descriptor;
	}

	public IConnectionDescriptor getDescriptor() {
		return m_descriptor;
	}

	/**
	 * Opens the JMX connection described by the descriptor, unless it is already open.
	 */
	public synchronized void connect() throws IOException {
		if (m_connected) {
			return;
		}
		JMXConnector connector = JMXConnectorFactory.connect(m_descriptor.createJMXServiceURL(), m_descriptor
				.getEnvironment());
		m_jmxConnector = connector;
		try {
			m_server = connector.getMBeanServerConnection();
			connector.addConnectionNotificationListener(m_connectionListener, null, null);
		} catch (IOException e) {
			m_jmxConnector = null;
			m_server = null;
			try {
				connector.close();
			} catch (IOException closeException) {
				LOGGER.log(Level.FINE, "Problem closing the connection to " + m_descriptor.getName(), closeException); //$NON-NLS-1$
			}
			throw e;
		}
		m_connected = true;
		initializeServerTime();
	}

	/**
	 * Reads the server start time and the server clock, taking the server clock to have been read
	 * half way through the request.
	 */
	private void initializeServerTime() {
		try {
			ObjectName runtime = new ObjectName(RUNTIME_MBEAN);
			long before = System.currentTimeMillis();
			AttributeList times = m_server.getAttributes(runtime, new String[] {"StartTime", "Uptime"}); //$NON-NLS-1$ //$NON-NLS-2$
			long after = System.currentTimeMillis();
			List values = times.asList();
			if (values.size() == 2) {
				m_remoteStartTime = ((Number) ((Attribute) values.get(0)).getValue()).longValue();
				long serverNow = m_remoteStartTime + ((Number) ((Attribute) values.get(1)).getValue()).longValue();
				m_serverTimeOffset = serverNow - (before + after) / 2;
			}
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Could not read the server time of " + m_descriptor.getName(), e); //$NON-NLS-1$
		}
	}

	public void addConnectionNotificationListener(NotificationListener listener) {
		m_connectionListeners.add(listener);
	}

	/**
	 * Registers a connector (a handle) using this connection.
	 * 
	 * @param connector
	 *            the connector
	 * @param listener
	 *            gets the JMX connection notifications (closed, failed ...), may be null
	 */
	public void registerConnector(Object connector, NotificationListener listener) {
		synchronized (m_connectors) {
			m_connectors.put(connector, listener);
		}
	}

	/**
	 * Unregisters a connector. The connection is closed when no connector is left.
	 */
	public void unregisterConnector(Object connector, NotificationListener listener) {
		synchronized (m_connectors) {
			m_connectors.remove(connector);
			if (m_connectors.isEmpty()) {
				close();
			}
		}
	}

	public Collection getRegisteredConnectors() {
		synchronized (m_connectors) {
			return new ArrayList(m_connectors.keySet());
		}
	}

	private synchronized void close() {
		JMXConnector connector = m_jmxConnector;
		m_connected = false;
		m_jmxConnector = null;
		m_server = null;
		clearCache();
		if (connector != null) {
			try {
				connector.removeConnectionNotificationListener(m_connectionListener);
				connector.close();
			} catch (Exception e) {
				LOGGER.log(Level.FINE, "Problem closing the connection to " + m_descriptor.getName(), e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * @param connector
	 *            a registered connector, or null to ask if any connector uses the open connection
	 * @return true if the connection is open and the connector is registered on it
	 */
	public boolean isConnected(Object connector) {
		if (!m_connected) {
			return false;
		}
		if (connector == null) {
			return !m_connectors.isEmpty();
		}
		return m_connectors.containsKey(connector);
	}

	public MBeanServerConnection getMBeanServer() {
		return m_server;
	}

	private MBeanServerConnection getConnectedServer() throws IOException {
		MBeanServerConnection server = m_server;
		if (server == null) {
			throw new IOException("Not connected to " + m_descriptor.getName()); //$NON-NLS-1$
		}
		return server;
	}

	public Object getAttribute(ObjectName mbean, String attribute) throws AttributeNotFoundException,
			InstanceNotFoundException, MBeanException, ReflectionException, IOException {
		return getConnectedServer().getAttribute(mbean, attribute);
	}

	/**
	 * Reads several attributes of one MBean.
	 * 
	 * @param timestamp
	 *            gets the approximate server time of the read
	 * @return the list of javax.management.Attribute read
	 */
	public List getAttributes(ObjectName mbean, String[] attributes, TimestampHolder timestamp)
			throws InstanceNotFoundException, ReflectionException, IOException {
		long start = System.currentTimeMillis();
		AttributeList result = getConnectedServer().getAttributes(mbean, attributes);
		timestamp.timestamp = getApproximateServerTime(start);
		return result.asList();
	}

	public void setAttribute(ObjectName mbean, Attribute attribute) throws InstanceNotFoundException,
			AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException,
			IOException {
		getConnectedServer().setAttribute(mbean, attribute);
	}

	public Set getMBeanNames() throws IOException {
		return getConnectedServer().queryNames(null, null);
	}

	public MBeanInfo getMBeanInfo(ObjectName mbean) throws JMException, IOException {
		synchronized (m_mbeanInfos) {
			MBeanInfo info = (MBeanInfo) m_mbeanInfos.get(mbean);
			if (info != null) {
				return info;
			}
		}
		MBeanInfo info = getConnectedServer().getMBeanInfo(mbean);
		synchronized (m_mbeanInfos) {
			m_mbeanInfos.put(mbean, info);
		}
		return info;
	}

	/**
	 * @return a map from ObjectName to MBeanInfo for every MBean whose info could be read
	 */
	public Map getMBeanInfos() throws IOException {
		Map infos = new HashMap();
		for (Iterator iter = getMBeanNames().iterator(); iter.hasNext();) {
			ObjectName name = (ObjectName) iter.next();
			try {
				infos.put(name, getMBeanInfo(name));
			} catch (InstanceNotFoundException e) {
				// Unregistered since the query.
			} catch (IntrospectionException e) {
				LOGGER.log(Level.FINE, "Could not get the MBean info of " + name, e); //$NON-NLS-1$
			} catch (JMException e) {
				LOGGER.log(Level.FINE, "Could not get the MBean info of " + name, e); //$NON-NLS-1$
			}
		}
		return infos;
	}

	public void clearCache() {
		synchronized (m_mbeanInfos) {
			m_mbeanInfos.clear();
		}
	}

	/**
	 * @return the start time of the server JVM, or -1 if it could not be read
	 */
	public long getRemoteStartTime() {
		return m_remoteStartTime;
	}

	/**
	 * @return the server time corresponding to the given local time
	 */
	public long getApproximateServerTime(long localTime) {
		return localTime + m_serverTimeOffset;
	}

	public IProxyOperations getProxyOperations() throws IOException {
		return ServerWrapper.getOperations(this);
	}

	public IProxyNames getProxyNames() {
		return ServerWrapper.getNames(this);
	}
}
