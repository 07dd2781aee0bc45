package com.lansatra.mc.rjmx.internal;

import com.lansatra.common.util.DebugPrinter;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.IServerDescriptor;
import com.lansatra.mc.rjmx.flr.internal.R28FlightRecorderService;
import com.lansatra.mc.rjmx.proxy.IMBeanServerChangeListener;
import com.lansatra.mc.rjmx.proxy.IProxyNames;
import com.lansatra.mc.rjmx.proxy.IProxyOperations;
import com.lansatra.mc.rjmx.services.IVirtualMachineService;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValue;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.rjmx.subscription.IMRIService;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.internal.DefaultAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.internal.DefaultAttributeSubscriptionService;
import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.storage.internal.DefaultAttributeStorageService;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;
import javax.management.remote.JMXConnectionNotification;

/**
 * <p>
 * NB: If an Exception is thrown when establishing or tearing down the
 * connection, the internal state is most <i>probably </i> broken.
 * </p>
 */
public class RJMXConnectorModel extends StateChangeHelper implements IConnectionHandle, IMBeanHelperService {
	private static final Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx");

	/**
	 * Insertion order is kept so shutdownServices can dispose in reverse registration order. Keys
	 * are interface Class tokens.
	 */
	private Map /* Class (token) - -> Object */
	services = Collections.synchronizedMap(new LinkedHashMap<>());

	public static final String STATE_NEVER_CONNECTED = "never_connected"; //$NON-NLS-1$
	public static final String STATE_CONNECTED = "connected"; //$NON-NLS-1$
	public static final String STATE_DISCONNECTED = "disconnected"; //$NON-NLS-1$
	public static final String STATE_DISCONNECTING = "disconnecting"; //$NON-NLS-1$

	/**
	 * Stays -1 until the first successful connect.
	 */
	private long m_localStartTime = NO_TIMESTAMP_AVAILABLE;
	/** The connection */
	private final RJMXConnection m_connection;
	private IProxyNames proxyNames = null;
	private IProxyOperations proxyOperations = null;
	private String m_state = STATE_NEVER_CONNECTED;
	private final IConnectionDescriptor m_descriptor;
	private final IServerDescriptor m_serverDescriptor = new ServerDescriptor(this);
	private static final ObjectName MBEAN_NOTIFICATION_OBJECT_NAME;
	static {
		ObjectName obj = null;
		try {
			// A fixed, well-formed name. If construction threw, the constant would be left null.
			obj = new ObjectName("JMImplementation:type=MBeanServerDelegate");
		} catch (Exception e) {
		}
		MBEAN_NOTIFICATION_OBJECT_NAME = obj;
	}

	private NotificationListener m_disconnectListener = new DisconnectListener();
	private List /* of MBeanServerChangeListeners */
	m_notificationListeners = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Shared by all instances and filled on first use. Concurrent first calls each resolve and
	 * store the same Class object.
	 */
	static Class /* interface */

	attributeInfoServiceClass, subscriptionServiceClass, mbeanServerConnectionClass, proxyNamesClass, proxyOperationsClass, connectorModelClass, mbeanHelperServiceClass, attributeStorageServiceClass, flightRecorderServiceClass;

	private class DisconnectListener implements NotificationListener {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void handleNotification(Notification notification, Object handback) {
			// Only CLOSED and FAILED connection notifications tear down this model.
			if (notification != null && (JMXConnectionNotification.CLOSED.equals(notification.getType()) || JMXConnectionNotification.FAILED.equals(notification.getType()))){
				disconnect();
				// Assigned only after disconnect() returns, so state listeners notified from
				// disconnect() still read the previous value through getState().
				m_state = STATE_DISCONNECTED;
			}

		}

	}

	public RJMXConnectorModel(RJMXConnection connection) throws java.io.IOException {
		m_connection = connection;
		m_descriptor = connection.getDescriptor();
	}

	private void establishConnection(RJMXConnection connection) throws java.io.IOException {
		// The connector is registered first. The shared connection is only connected when it is
		// not already connected for this model.
		connection.registerConnector(this, m_disconnectListener);
		if (!connection.isConnected(this)) {
			try {
				connection.connect();
			} catch (IOException e) {
				// A model that failed to connect must not keep the shared connection in use.
				connection.unregisterConnector(this, m_disconnectListener);
				throw e;
			}
		}
		m_state = STATE_CONNECTED;
		setLocalStartTime(System.currentTimeMillis());
		// Services are registered last. If connect() throws, the state, start time and services
		// are left unchanged.
		registerDefaultServices();
	}

	/**
	 * Get the proxy operations used for this connection.
	 * 
	 * @return Proxy operations
	 * @throws IOException
	 *             Thrown when proxy operations could not be resolved
	 */
	public IProxyOperations getProxyOperations() throws java.io.IOException {
		// A null result is not cached, so the lookup is retried on each call until it succeeds.
		if (proxyOperations == null) {
			proxyOperations = getConnection().getProxyOperations();
			if (proxyOperations != null) {
				LOGGER.fine(new StringBuffer("Resolved ProxyOperations to ")
						.append(proxyOperations.getClass().getName()).toString());
			}
		}
		return proxyOperations;
	}

	/**
	 * Get the proxy names used for this connection.
	 * 
	 * @return Proxy names
	 */
	public IProxyNames getProxyNames() {
		if (proxyNames == null) {
			proxyNames = getConnection().getProxyNames();
			if (proxyNames != null) {
				LOGGER.fine(new StringBuffer("Resolved ProxyNames to ")
						.append(proxyNames.getClass().getName()).toString());
			}
			// Runs on every call while proxyNames is still null, not only on the first successful
			// resolve.
			clearCache();
		}
		return proxyNames;

	}

	protected void fireStateChanged(String oldState, String newState) {
		super.fireStateChanged(new StateChangeEvent(this, oldState, newState));
	}

	public boolean isConnected() {
		if (m_connection != null && m_connection.isConnected(this)) {
			return true;
		}
		return false;
	}

	/**
	 * Establishes the connection, if not already connected, and registers the
	 * default services.
	 */
	public void connect() throws IOException {
		establishConnection(m_connection);
	}

	public IConnectionDescriptor getDescriptor() {
		return m_descriptor;
	}

	public long getLocalStartTime() {
		return m_localStartTime;
	}

	public void disconnect() {
		// Returns at once if not connected, so calling it again after a disconnect fires no
		// further events.
		if (!isConnected()) {
			return;
		}

		fireStateChanged(STATE_CONNECTED, STATE_DISCONNECTING);

		// Services are disposed while the connector is still registered, so a dispose can still
		// reach the connection.
		shutdownServices();
		m_connection.unregisterConnector(this, m_disconnectListener);

		fireStateChanged(STATE_DISCONNECTING, STATE_DISCONNECTED);
		m_state = STATE_DISCONNECTED;
	}

	/**
	 * Shutdown every service that implements IDisposableService
	 */
	private void shutdownServices() {
		synchronized( services ) {
			Object[] servicesArray = services.values().toArray();
			for( int i = 0; i < servicesArray.length; i++ ) {
				// Walks the insertion-ordered map backwards, so services are disposed in reverse
				// of registration order and the last registered is disposed first. A failing
				// dispose is logged and the loop goes on to the rest.
				Object service = servicesArray[servicesArray.length - i - 1];
				if ((service instanceof IDisposableService)) {
					try {
						((IDisposableService) service).dispose();
					} catch (Exception e) {
						LOGGER.log(	Level.WARNING,
									new StringBuffer("Could not shut down the ").append(
																						service.getClass().getName())
											.append(" service.").toString(), e);
					}
				}
			}
			// unregister() catches its own failures, so the list is always cleared afterwards.
			cleanUpNotifications();
			services.clear();
		}
	}

	protected void finalize() throws Throwable {
		this.disconnect();
		super.finalize();
	}

	private void setLocalStartTime(long startTime) {
		m_localStartTime = startTime;
	}

	/**
	 * Returns true if the connector model passed will connect to the the same
	 * thing as this model. This does not mean that they are the same model
	 * (object identity), but that the same connection could be used for both.
	 * <p>
	 * <b>NB: </b>Since it only checks whether the connections could be the same
	 * (i.e. equal descriptors), there might be two models X and Y connected to
	 * the some server/VM (e.g. opened as two different same types of
	 * connections), for which X.equals(Y) == false, but
	 * X.equivalent(Y)==true. This will happen even if X equals Y implemented as
	 * X==Y.
	 * <p>
	 * <b>Can not be used to keep track of things/accessing it's children if you
	 * need to keep track of connections since the model passed might not be the
	 * same object. When using this method to find a child to a specific
	 * connection make sure that you get the children from the model in the
	 * return value, not the one passed as parameter. </b>
	 */
	public boolean equivalent(RJMXConnectorModel connectorModel) {
		// Two models with null descriptors count as equivalent.
		if (connectorModel == null) {
			return false;
		}
		IConnectionDescriptor foreign = connectorModel.getDescriptor();
		if (getDescriptor() == null && foreign == null) {
			return true;
		}
		if (getDescriptor() == null || foreign == null) {
			return false;
		}
		return getDescriptor().equals(foreign);
	}

	public RJMXConnection getConnection() {
		return m_connection;
	}

	public Set getMBeanNames() throws java.io.IOException {
		return m_connection.getMBeanNames();
	}

	public MBeanInfo getMBeanInfo(ObjectName mbean) throws java.io.IOException {
		try {
			// JMException is turned into null. IOException still propagates.
			return m_connection.getMBeanInfo(mbean);
		} catch (JMException e) {
			return null;
		}
	}

	/**
	 * <p>
	 * Get the remote VM start time in milliseconds, or -1 if not connected.
	 */
	public long getRemoteStartTime() {
		if (m_connection.isConnected(this)) {
			return m_connection.getRemoteStartTime();
		}
		// Also returned for a model that has never been connected.
		return NO_TIMESTAMP_AVAILABLE;
	}

	/**
	 * Attempts to get every attribute passed and returns a list of attribute
	 * objects.
	 * <p>
	 * 
	 * @param attributes
	 *            A list of IAttributeInfo-objects.
	 */
	public List getAttributes(List attributes) throws java.io.IOException, InstanceNotFoundException,
			ReflectionException {
		// One holder is shared by all batches. Each batch's values are stamped with the holder's
		// value as left by that batch's fetch.
		TimestampHolder timestamp = new TimestampHolder();
		if (attributes == null) {
			// The null check comes after the holder is created. A null list still fails before any
			// remote call.
			throw new IllegalArgumentException("Can't fetch anything! attributes == null!");
		}
		ArrayList results = new ArrayList(attributes.size());
		// Fetch the IAttributeInfo in batches.
		// We take the name of the objectname of the
		// attribute, make a batch for every objectName
		// and fetch each batch separately.
		HashMap subMap = new HashMap();
		Iterator iter = attributes.iterator();
		while (iter.hasNext()) {
			IAttributeInfo attrInfo = (IAttributeInfo) iter.next();
			ArrayList attributeList = (ArrayList) subMap.get(attrInfo.getAttributeDescriptor()
					.getObjectName());
			if (attributeList == null) {
				attributeList = new ArrayList(5);
				subMap.put(	attrInfo.getAttributeDescriptor().getObjectName(),
							attributeList);
			}
			attributeList.add(attrInfo);
		}

		Iterator mbeanIter = subMap.keySet().iterator();
		while (mbeanIter.hasNext()) {
			ObjectName mbean = (ObjectName) mbeanIter.next();

			ArrayList tmpAttrInfo = (ArrayList) subMap.get(mbean);
			List tmpResult = null;
			String[] attrNamesAsStrings = getAttributeStringArray(tmpAttrInfo);

			tmpResult = m_connection.getAttributes(	mbean,
													attrNamesAsStrings, timestamp);
			// An MBean whose fetch yields null contributes nothing, and the other MBeans are still
			// fetched.
			if (tmpResult == null) {
				continue;
			}
			// Cross-reference the returned attributes with the requested
			// ones and only include those that match by name.
			Iterator resultIter = tmpResult.iterator();
			// Each returned attribute is matched by name against the requested infos and stamped
			// onto the first match only. If the same attribute is requested twice for one MBean,
			// the later request gets no value. Unmatched names are dropped, so the result can be
			// shorter than the request.
			resultLoop: while (resultIter.hasNext()) {
				Attribute resultAttribute = (Attribute) resultIter.next();
				Iterator infoIter = tmpAttrInfo.iterator();
				while (infoIter.hasNext()) {
					// Every element of the request list must implement
					// ILegacyMetaDataAttributeInfo, or this cast fails.
					ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo) infoIter.next();
					if (resultAttribute.getName().equals(	info.getAttributeDescriptor()
							.getAttributeName())) {
						results.add(createTimestampedData(	info,
															resultAttribute.getValue(), timestamp.timestamp));
						continue resultLoop;
					}
				}
			}
		}

		// Results are grouped per MBean in HashMap iteration order, not in the order of the
		// request list.
		return results;
	}

	/**
	 * Creates a AttributeValue object. For composite data, the composite
	 * information in the info service is updated from the value's type.
	 * 
	 * @param info
	 * @param value
	 * @param timestamp
	 * @return a timestamped data object
	 */
	private AttributeValue createTimestampedData(IAttributeInfo info, Object value,
			long timestamp) {
		if (info.isComposite() && value != null) {
			// Make sure the composite info service is up to date.
			((DefaultAttributeInfoService) getAttributeInfoService()).getInfoManager()
					.initializeCompositeFromType(	info.getAttributeDescriptor(),
													((CompositeData) value).getCompositeType());
		}
		return new AttributeValue(info, value, timestamp);
	}

	/**
	 * <p>
	 * Returns AttributeValue or null if not found. If there is a composite
	 * entry (i.e. attribute names have```#``` in them), the composite entry is
	 * resolved.
	 * </p>
	 * 
	 * @param attributeDescriptor
	 * @return AttributeValue
	 */
	public AttributeValue getAttribute(AttributeDescriptor attributeDescriptor)
			throws OperationsException, MBeanException, java.io.IOException, ReflectionException {
		// Remember, MC uses composite entries, JMX does not.

		Class serviceClass = attributeInfoServiceClass;
                if (serviceClass == null) {
                try {
                serviceClass = Class.forName("com.lansatra.mc.rjmx.subscription.IAttributeInfoService");
                } catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError(e.getMessage());
                }
                attributeInfoServiceClass = serviceClass;
                }

		IAttributeInfoService service = (IAttributeInfoService) getService(serviceClass);

		// Retrieve the information we have in the cache to see if we are
		// dealing with a synthetic or a composite child.
		IAttributeInfo attrinfo = service.getAttributeInfo(attributeDescriptor);
		// Synthetic values that are not composite children are never read from the server. They
		// come from the last subscription event, or are null if there is none.
		if (attrinfo.isSynthetic() && !attrinfo.getAttributeDescriptor().isCompositeChild()) {
			// Remember, we are only concerned with the top of a composite data
			// node.
			return getSyntheticDataEntry(attributeDescriptor);
		}
		// Taken before the remote call, and later mapped to server time as the timestamp of the
		// value.
		long startTime = System.currentTimeMillis();
		Object attr = null;

		// Handle any composite entries. If there is something left ```#``` in
		// the string, then we have a composite string.
		String[] compositeParts = attributeDescriptor.getAttributeName().split("#");
		if (compositeParts.length > 1) {
			if (compositeParts.length == 2) {
				attr = m_connection.getAttribute(	attributeDescriptor.getObjectName(),
													compositeParts[0]);
				// Requires the parent attribute to be CompositeData. Any other value fails with
				// ClassCastException.
				attr = ((CompositeData) attr).get(compositeParts[1]);
			} else {
				throw new AttributeNotFoundException(
						new StringBuffer(
								"Could not resolve the composite data. Number of components ").append(
																										compositeParts.length)
								.append(" is not supported yet.").toString());
			}
		} else {
			// No composite entries.
			attr = m_connection.getAttribute(	attributeDescriptor.getObjectName(),
												attributeDescriptor.getAttributeName());
		}

		if (attr == null) {
			return null;
		}

		return createTimestampedData(	service.getAttributeInfo(attributeDescriptor),
														attr, m_connection.getApproximateServerTime(startTime));
	}

	/**
	 * Get the value of a synthetic property from the last value event in the
	 * subscription service, or null if there is no such value.
	 * 
	 * @param attributeDescriptor
	 * @return the attribute value, or null
	 */
	private AttributeValue getSyntheticDataEntry(AttributeDescriptor attributeDescriptor) {
		Class serviceClass = subscriptionServiceClass;
                if (serviceClass == null) {
                try {
                serviceClass = Class.forName("com.lansatra.mc.rjmx.subscription.ISubscriptionService");
                } catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError(e.getMessage());
                }
                subscriptionServiceClass = serviceClass;
                }

		ISubscriptionService service = (ISubscriptionService) getService(serviceClass);

		AttributeValueEvent e = service.getLastAttributeValueEvent(attributeDescriptor);
		if (e == null || e.getValue() == null) {
			return null;
		}

		return createTimestampedData(	getAttributeInfoService().getAttributeInfo(attributeDescriptor),
										e.getValue(), e.getTimestamp());
	}

	/**
	 * <p>
	 * Set an attribute given an attribute descriptor and an object.
	 * </p>
	 * 
	 * @param attribute
	 *            An AttributeDescriptor identifying the attribute
	 * @param data
	 *            The new value
	 */
	public void setAttribute(AttributeDescriptor attribute, Object data)
			throws OperationsException, javax.management.InvalidAttributeValueException,
			MBeanException, java.io.IOException, javax.management.ReflectionException {
		Attribute attr = new Attribute(attribute.getAttributeName(), data);
		m_connection.setAttribute(attribute.getObjectName(), attr);
	}

	private String[] getAttributeStringArray(ArrayList attrInfo) {
		String[] arr = new String[attrInfo.size()];
		// The names come out in the same order as the list. getAttributes relies on this only for
		// the names, matching results back by name.
		for (int i = 0, length = attrInfo.size(); i < length; i++) {
			arr[i] = ((ILegacyMetaDataAttributeInfo) attrInfo.get(i)).getAttributeDescriptor()
					.getAttributeName();
		}
		return arr;
	}

	public String toString() {
		return ConnectionDescriptorToolkit.getCompactName(getDescriptor());
	}

	public long getApproximateServerTime(long localTime) {
		return m_connection.getApproximateServerTime(localTime);
	}

	public Object getService(Class clazz) {
		synchronized( services ) {
			return services.get(clazz);
		}
	}

	private synchronized void registerDefaultServices() {
		synchronized (services) {
                        Class serviceClass;
                        serviceClass = mbeanServerConnectionClass;
                        if (serviceClass == null) {
                        try {
                        serviceClass = Class.forName("javax.management.MBeanServerConnection");
                        } catch( ClassNotFoundException e ) {
                        throw new NoClassDefFoundError(e.getMessage());
                        }
                        mbeanServerConnectionClass = serviceClass;
                        } 
			// Registration order here fixes the disposal order in shutdownServices.
			services.put(serviceClass, getConnection().getMBeanServer());
                        serviceClass = proxyNamesClass;
                        if (serviceClass == null) {
                        try {
                        serviceClass = Class.forName("com.lansatra.mc.rjmx.proxy.IProxyNames");
                        } catch( ClassNotFoundException e ) {
                        throw new NoClassDefFoundError(e.getMessage());
                        }
                        proxyNamesClass = serviceClass;
                        }
			// May store a null value. hasService then reports true, while getService returns null.
			services.put(serviceClass, getProxyNames());
			// Failing to resolve proxy operations is only logged, and the remaining services are
			// still registered.
			try {
                        serviceClass = proxyOperationsClass;
                        if (serviceClass == null) {
                        try {
                        serviceClass = Class.forName("com.lansatra.mc.rjmx.proxy.IProxyOperations");
                        } catch( ClassNotFoundException e ) {
                        throw new NoClassDefFoundError(e.getMessage());
                        }
                        proxyOperationsClass = serviceClass;
                        }
				services.put(serviceClass,
						getProxyOperations());
				services.put(IVirtualMachineService.class, getProxyOperations());
			} catch (java.io.IOException e) {
				DebugPrinter.exception(e);
			}
                         serviceClass = connectorModelClass;
                        if (serviceClass == null) {
                        try {
                        serviceClass = Class.forName("com.lansatra.mc.rjmx.internal.RJMXConnectorModel");
                        } catch( ClassNotFoundException e ) {
                        throw new NoClassDefFoundError(e.getMessage());
                        }
                        connectorModelClass = serviceClass;
                        }
			// This model is registered under two keys: its own class and IMBeanHelperService.
			services.put(serviceClass, this);
                        serviceClass = mbeanHelperServiceClass;
                        if (serviceClass == null) {
                        try {
                        serviceClass = Class.forName("com.lansatra.mc.rjmx.subscription.IMBeanHelperService");
                        } catch( ClassNotFoundException e ) {
                        throw new NoClassDefFoundError(e.getMessage());
                        }
                        mbeanHelperServiceClass = serviceClass;
                        }
			services.put(	serviceClass,
					this);
                        serviceClass = attributeInfoServiceClass;
                        if (serviceClass == null) {
                        try {
                        serviceClass = Class.forName("com.lansatra.mc.rjmx.subscription.IAttributeInfoService");
                        } catch( ClassNotFoundException e ) {
                        throw new NoClassDefFoundError(e.getMessage());
                        }
                        attributeInfoServiceClass = serviceClass;
                        }
			DefaultAttributeInfoService attributeInfoService = new DefaultAttributeInfoService(this);
			services.put(serviceClass,
					attributeInfoService);
			services.put(IMRIService.class, attributeInfoService);
                        serviceClass = subscriptionServiceClass;
                        if (serviceClass == null) {
                        try {
                        serviceClass = Class.forName("com.lansatra.mc.rjmx.subscription.ISubscriptionService");
                        } catch( ClassNotFoundException e ) {
                        throw new NoClassDefFoundError(e.getMessage());
                        }
                        subscriptionServiceClass = serviceClass;
                        }
			services.put(serviceClass,
					new DefaultAttributeSubscriptionService(this));
                        serviceClass = attributeStorageServiceClass;
                        if (serviceClass == null) {
                        try {
                        serviceClass = Class.forName("com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorageService");
                        } catch( ClassNotFoundException e ) {
                        throw new NoClassDefFoundError(e.getMessage());
                        }
                        attributeStorageServiceClass = serviceClass;
                        }
			services.put(serviceClass,
					(new DefaultAttributeStorageService(this)));
			// The flight recorder service is registered only when ConnectionHandleToolkit.isR28
			// accepts this handle.
			if (ConnectionHandleToolkit.isR28(this)) {
                                serviceClass = flightRecorderServiceClass;
                        if (serviceClass == null) {
                        try {
                        serviceClass = Class.forName("com.lansatra.mc.rjmx.flr.IFlightRecorderService");
                        } catch( ClassNotFoundException e ) {
                        throw new NoClassDefFoundError(e.getMessage());
                        }
                        flightRecorderServiceClass = serviceClass;
                        }
				services.put(serviceClass,

						new R28FlightRecorderService(this));
			}
		}
	}

	public <T> T getServiceOrNull(Class<T> clazz) {
		return clazz.cast(getService(clazz));
	}

	/**
	 * The dummy returns null, 0 or false from every method.
	 */
	public <T> T getServiceOrDummy(Class<T> clazz) {
		T service = getServiceOrNull(clazz);
		if (service != null) {
			return service;
		}
		return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] {clazz}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getDeclaringClass() == Object.class) {
					if (method.getName().equals("equals")) { //$NON-NLS-1$
						return Boolean.valueOf(proxy == args[0]);
					}
					return method.getName().equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy)) //$NON-NLS-1$
							: "Dummy " + clazz.getName(); //$NON-NLS-1$
				}
				Class type = method.getReturnType();
				if (type == boolean.class) {
					return Boolean.FALSE;
				} else if (type == char.class) {
					return Character.valueOf((char) 0);
				} else if (type.isPrimitive() && type != void.class) {
					return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0);
				}
				return null;
			}
		}));
	}

	public IServerDescriptor getServerDescriptor() {
		return m_serverDescriptor;
	}

	public void close() {
		disconnect();
	}

	public boolean hasService(Class clazz) {
		synchronized (services) {
			return services.containsKey(clazz);
		}
	}

	public boolean registerService(Class clazz, Object serviceObject) {
		if (serviceObject == null) {
			throw new IllegalArgumentException("You can not add a null service!");
		}
		// The service object must be an instance of the key type. A null clazz fails here with
		// NullPointerException.
		if (!clazz.isAssignableFrom(serviceObject.getClass())) {
			throw new IllegalArgumentException(	"" + serviceObject.toString() + " does not implement " + clazz.getName());
		}
		synchronized (services) {
			// hasService takes the same monitor again, which Java allows. An existing entry is
			// never replaced, and false is returned.
			if (hasService(clazz)) {
				return false;
			}
			services.put(clazz, serviceObject);
			return true;
		}
	}

	public Object unregisterService(Class clazz) {
		synchronized (services) {
			Object service = services.get(clazz);
			// Disposes before removing. Returns the removed service, or null if none was
			// registered.
			if (service != null && service instanceof IDisposableService) {
				((IDisposableService) service).dispose();
			}
			return services.remove(clazz);
		}
	}

	public Map getServices() {
		// Returns the live synchronized map. Callers must hold its monitor while iterating it.
		return services;
	}

	public String getState() {
		return m_state;
	}

	public void clearCache() {
		getConnection().clearCache();
	}

	public Map getMBeanInfos() throws IOException {
		return getConnection().getMBeanInfos();
	}

	private IAttributeInfoService getAttributeInfoService() {
		Class serviceClass = attributeInfoServiceClass;
                if (serviceClass == null) {
                try {
                serviceClass = Class.forName("com.lansatra.mc.rjmx.subscription.IAttributeInfoService");
                } catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError(e.getMessage());
                }
                attributeInfoServiceClass = serviceClass;
                }
		return (IAttributeInfoService) getService(serviceClass);
	}

	/**
	 * Listener class for the MBeanServerChangeListener.
	 * <p>
	 */
	static class StandardNotificationListener {
		private final IMBeanServerChangeListener mbeanServerChangeListener;
		private final MBeanServerConnection mbeanServerConnection;
		private final NotificationListener notificationListener;

		/**
		 * Constructor. Will register the listener with the connection passed.
		 * 
		 * @param mbeanServerConnection
		 * @param mbeanServerChangeListener
		 * @throws InstanceNotFoundException
		 * @throws IOException
		 */
		public StandardNotificationListener( MBeanServerConnection mbeanServerConnection, IMBeanServerChangeListener mbeanServerChangeListener )
			throws InstanceNotFoundException, IOException {
			this.mbeanServerChangeListener = mbeanServerChangeListener;
			this.mbeanServerConnection = mbeanServerConnection;
			notificationListener = createNotificationListener();
			// The listener is registered with the server before the wrapper is stored in the list.
			mbeanServerConnection.addNotificationListener(	MBEAN_NOTIFICATION_OBJECT_NAME, notificationListener, null, null);
		}

		/**
		 * Create the notification listener.
		 * 
		 * @return Notification listener
		 */
		private NotificationListener createNotificationListener() {
			return new NotificationListener() {
				public void handleNotification(Notification notification, Object handback) {
					internalHandleNotification(notification, handback);
				}
			};
		}

		/**
		 * Will handle incoming notifications from the MBeanServer.
		 * 
		 * @param notification
		 *            notification object - should be an instance of
		 *            MBeanServerNotification
		 * @param handback
		 *            dummy object
		 */
		final void internalHandleNotification(Notification notification, Object handback) {
			// Notifications of any other class are ignored.
			if (notification instanceof MBeanServerNotification) {
				MBeanServerNotification serverNotification = (MBeanServerNotification) notification;
				ObjectName mbean = serverNotification.getMBeanName();
				if (serverNotification.getType().equals(MBeanServerNotification.REGISTRATION_NOTIFICATION)){
					mbeanServerChangeListener.mbeanRegistered(mbean);
				} else {
					mbeanServerChangeListener.mbeanUnregistered(mbean);
				}
			}
		}

		/**
		 * Unregisters the listener from the associated connection.
		 */
		public void unregister() {
			try {
				mbeanServerConnection.removeNotificationListener(	MBEAN_NOTIFICATION_OBJECT_NAME, notificationListener);
			} catch (Exception e) {
				// There isn't much we can do about this problem. Connection
				// might be lost and so on.
				LOGGER.log(	Level.INFO, "Problem unregistering notification listener.", e);

			}
		}

		/**
		 * Get backing IMBeanServerChangeListener
		 * 
		 * @return MBean server change listener
		 */
		public IMBeanServerChangeListener getMBeanServerChangeListener() {
			return mbeanServerChangeListener;
		}
	}

	private void cleanUpNotifications() {
		synchronized (m_notificationListeners) {
			Iterator iter = m_notificationListeners.iterator();
			while (iter.hasNext()) {
				StandardNotificationListener listener = (StandardNotificationListener) iter.next();
				listener.unregister();
			}
			m_notificationListeners.clear();
		}
	}

	/**
	 * Adds a MBeanServerChangeListener. It is advisable to NOT add multiple
	 * listeners to this method.
	 */
	public void addMBeanServerChangeListener(IMBeanServerChangeListener mbeanServerChangeListener) {
		try {
			// If we are not dealing with a 1.5 or higher VM we should not
			// bother.
			MBeanInfo info = getConnection().getMBeanInfo(MBEAN_NOTIFICATION_OBJECT_NAME);
			// A null MBeanInfo means no MBeanServerDelegate was found, and the listener is
			// silently not added.
			if (info == null) {
				return;
			}
			StandardNotificationListener serverChangeListener = new StandardNotificationListener(	getConnection().getMBeanServer(), mbeanServerChangeListener);
			synchronized (m_notificationListeners) {
				// Each call adds a new wrapper, even for a listener already added. Each wrapper
				// then delivers its own copy of every notification.
				m_notificationListeners.add(serverChangeListener);
			}
		} catch (Exception e) {
			LOGGER.log(	Level.WARNING,
						"Could not add notification listener for MBean changes - are you running against a 1.4 version?", e);
		}
	}

	/**
	 * Removes the MBeanServerChangeListener. Looks for the registered
	 * notification listener wrapping the given listener, unregisters it and
	 * removes it.
	 * 
	 * @param mbeanServerChangeListener
	 *            Listener to search for
	 */
	public void removeMBeanServerChangeListener(IMBeanServerChangeListener mbeanServerChangeListener) {
		synchronized (m_notificationListeners) {
			Iterator iter = m_notificationListeners.iterator();
			while (iter.hasNext()) {
				StandardNotificationListener standardListener = (StandardNotificationListener) iter.next();
				if (standardListener.getMBeanServerChangeListener() == mbeanServerChangeListener) {
					standardListener.unregister();
					// Removing through the list while iterating is only valid because the loop
					// breaks right after. Only the first wrapper for this listener, matched by
					// identity, is removed.
					m_notificationListeners.remove(standardListener);
					break;
				}
			}
		}
	}
}
