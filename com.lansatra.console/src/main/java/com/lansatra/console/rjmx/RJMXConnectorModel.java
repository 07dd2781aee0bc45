package com.lansatra.console.rjmx;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeInfo;
import com.lansatra.console.attribute.AttributeInfoManager;
import com.lansatra.console.attribute.AttributeName;
import com.lansatra.console.attribute.AttributeSubscription;
import com.lansatra.console.attribute.AttributeSubscriptionFactory;
import com.lansatra.console.model.AbstractModel;
import com.lansatra.console.model.StateChangeEvent;
import com.lansatra.mc.rjmx.internal.TimestampHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;
import javax.management.remote.JMXConnectionNotification;

/**
 * Model for a remote connection communicating over RJMX.
 * 
 */
public class RJMXConnectorModel extends AbstractModel {	
	/**
	 * Shared across all models and keyed by descriptor, so models with equal descriptors reuse one
	 * RJMXConnection. An entry is replaced when its connection has no connected connector, and
	 * removed when the last connector disconnects.
	 */
	private static Map descriptorToConnection = new HashMap();
	public final static String STATE_CONNECTED = "connected";
	public final static String STATE_DISCONNECTED = "disconnected";

	private long m_localStartTime = -1;
	private volatile RJMXConnection m_connection;
	
	private ServerNames serverNames;
	private ServerOperations serverOperations;
	
	private ObjectName [] mbeanNames;

	/**
	 * Constructs an instance of RJMXConnectorModel
	 * 
	 * @param serverName
	 *            host name or ip.
	 * @param port
	 *            RJMX Port
	 * @throws IOException
	 */
	public RJMXConnectorModel(String serverName, int port) throws IOException {
		this(new ConnectionDescriptor(serverName, port));
	}

	/**
	 * Constructs an instance of RJMXConnectorModel
	 * 
	 * @param conn
	 *            RJMXConnection
	 * @throws IOException
	 */
	public RJMXConnectorModel(RJMXConnection conn) throws IOException {
		m_connection = conn;
		// The listener turns a CLOSED or FAILED connection notification into a disconnect of this
		// model, which fires the connected-to-disconnected state change.
		m_connection.registerConnector(this, new NotificationListener(){
			public void handleNotification(Notification notif, Object handback) {
				if(notif != null) {
					if(JMXConnectionNotification.CLOSED.equals(notif.getType()) || JMXConnectionNotification.FAILED.equals(notif.getType())) {
						// connection closed or died
						disconnect();
					}
				}
			}});
		
		setLocalStartTime(System.currentTimeMillis());

		// Needs m_connection set above. It asks this model's AttributeInfoManager to create an
		// AttributeInfo for every attribute of every MBean the connection reports; MBeans with a
		// null attribute array add nothing.
		initializeAttributeInfos();
	}

	/**
	 * Constructs an instance of RJMXConnectorModel
	 * 
	 * @param cd
	 *            ConntectionDescriptor
	 * @throws IOException
	 */
	public RJMXConnectorModel(ConnectionDescriptor cd) throws IOException {
		// Reuses the shared connection for an equal descriptor when it is still in use, otherwise
		// opens a new one. No listener is passed to a newly opened connection here.
		this(getOrCreateConnection(cd, null));
	}

	/**
	 * Returns a wrapper for performing remote or local operations on the server
	 * 
	 * @return
	 * @throws IOException
	 */
	public ServerOperations getServerOperations() throws IOException {
		// Created on first use and kept for the life of this model, including after a disconnect.
		if (serverOperations == null)
			serverOperations = ServerWrapper
					.getOperations(getConnection());
		return serverOperations;
	}


	public ServerNames getServerNames(){
		if (serverNames == null)
			serverNames = ServerWrapper
					.getNames(getConnection());
		return serverNames;
	}

	protected void fireStateChanged(String oldState, String newState){
		super.fireStateChanged(new StateChangeEvent(this, oldState, newState));
	}
	/**
	 * Returns if we are connected to the remote server
	 * 
	 * @return
	 */
	public boolean isConnected(){
		// True only while this model is registered and connected on the connection, not merely
		// while the connection is open.
		if (m_connection != null && m_connection.isConnected(this))
				return true;
		return false;
	}

	/**
	 * Gets the connection descriptor of this remote connection.
	 * 
	 * @return the ConnectionDescriptor
	 */
	public ConnectionDescriptor getConnectionDescriptor() {
		return m_connection.getDescriptor();
	}

	/**
	 * Returns the start time of the local process
	 * that serves this remote connection.
	 * 
	 * @return the start time.
	 */
	public long getLocalStartTime() {
		return m_localStartTime;
	}

	/**
	 * Disconnects from the remote server
	 * 
	 */
	public void disconnect(){
		// After unregisterConnector this model no longer counts as connected, so a second call
		// (from the CLOSED/FAILED listener or finalize) returns here and the state change fires at
		// most once.
		if (m_connection == null || !m_connection.isConnected(this))
			return;
		if (!isConnected())
			return;
		m_connection.unregisterConnector(this);
		// If no connector is left on the shared connection, drop its entry so the next model for
		// this descriptor opens a new connection instead of reusing this one.
		synchronized (RJMXConnectorModel.class) {
			if (!m_connection.isConnected(null)
					&& descriptorToConnection.get(m_connection.getDescriptor()) == m_connection)
				descriptorToConnection.remove(m_connection.getDescriptor());
		}
		
		fireStateChanged(STATE_CONNECTED, STATE_DISCONNECTED);
	}

	/**
	 * Gets the m_connection to be used for fetching values. If we were
	 * disconnected, throw exception
	 * 
	 * @return the connection
	 * @throws IOException
	 *             when we are not connected to the server
	 */
	private RJMXConnection ensureConnected() throws IOException {
		if (!isConnected()) {
			throw new IOException(
					"You need to be connected to get or set the attributes!");
		}
		return m_connection;
	}

	/**
	 * Unregisters a model that is garbage collected while still connected.
	 */
	protected void finalize() throws Throwable {
		disconnect();
		super.finalize();
	}

	/**
	 * Sets the local start time.
	 * 
	 * @param time
	 *            The local time the start time.
	 */
	private void setLocalStartTime(long time) {
		m_localStartTime = time;
	}

	
	
	/**
	 * 
	 * @param connectorModel
	 * @return true if connectorModel has the same
	 *         descriptor as this model.
	 */
	public boolean equivalent(RJMXConnectorModel connectorModel) {
		// Two null descriptors count as equivalent; one null and one non-null do not.
		if (connectorModel == null)
			return false;
		ConnectionDescriptor foreign = connectorModel
				.getConnectionDescriptor();
		if (this.getConnectionDescriptor() == null && foreign == null)
			return true;
		if (this.getConnectionDescriptor() != null && foreign != null)
			return this.getConnectionDescriptor().equals(foreign);
		return false;
	}

	protected RJMXConnection getConnection() {
		return m_connection;
	}
    public Object invokeOperation(ObjectName bean, String operation, Object[] args, String[] argumentTypes) throws InstanceNotFoundException, MBeanException, ReflectionException, IOException {
    	RJMXConnection connection = ensureConnected();
    	return connection.invokeOperation(bean, operation, args, argumentTypes);
    }

	/**
	 * Filled once from the connection's MBean infos in the map's key order and returned unchanged
	 * on later calls.
	 */
	public ObjectName[] getMBeanNames() throws IOException {
		if (mbeanNames == null){
			Map map = m_connection.getMBeanInfos();
			mbeanNames = new ObjectName[map.keySet().size()];
			Iterator iter = map.keySet().iterator();
			int i = 0;
			while (iter.hasNext()) {
				mbeanNames[i] = (ObjectName) iter.next();
				i++;
			}
		}
		return mbeanNames;
	}

	// returned when the MBean info reports no operations
	private static final MBeanOperationInfo[] NO_OPERATIONS = new MBeanOperationInfo[0];
	public MBeanOperationInfo[] getOperationInfos(ObjectName name) throws IOException{		
			// name must be a key of getMBeanInfos(). A null operations array is replaced by the
			// shared empty array, which has nothing to modify, so one instance serves all callers.
			MBeanOperationInfo [] infos = ((MBeanInfo)m_connection.getMBeanInfos().get(name)).getOperations();
			if (infos ==null)
				return NO_OPERATIONS;
			else
				return infos;		
	}

	public MBeanNotificationInfo [] getNotificationInfos(ObjectName name) throws IOException {		
			return ((MBeanInfo)m_connection.getMBeanInfos().get(name)).getNotifications();
	}
	
	private void initializeAttributeInfos() throws IOException{
		Map map = m_connection.getMBeanInfos();
		AttributeInfo cinfo;
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			ObjectName name = (ObjectName) iter.next();
			MBeanInfo info = (MBeanInfo) map.get(name);
			MBeanAttributeInfo[] attributes = info.getAttributes();
			LinkedList attributeList = new LinkedList();

			if (attributes != null) {
				for (int i = 0; i < attributes.length; i++) {
					cinfo = AttributeInfoManager.getInstance(this)
							.createAttributeInfo(name, attributes[i]);
					attributeList.add(cinfo);
				}
			} 
		}
			
	}

	/**
	 * Returns the start time at which the remote process was started.
	 * 
	 * @return the remote process start time.
	 */
	public long getRemoteStartTime() {
		// Returns -1 when this model is not connected.
		if (!m_connection.isConnected(this))
			return -1;
		return m_connection.getRemoteStartTime();
	}

	/**
	 * Gets the attributes specified by the in the attrInfos list.
	 * 
	 * @param attrInfos
	 *            the list of AttributeInfo to get the value for
	 * @return a ArrayList of TimestampedData containing the last read value
	 * @throws IOException
	 * @throws ReflectionException
	 * @throws InstanceNotFoundException
	 */
	public ArrayList getAttributes(List attrInfos) throws IOException,
			InstanceNotFoundException, ReflectionException {		
		// Checked before the null argument, so a disconnected model throws IOException even for a
		// null list.
		RJMXConnection connection = ensureConnected();

		// One holder is passed to every per-MBean call and read right after each, so each MBean's
		// results carry the timestamp set by its own call.
		TimestampHolder timestamp = new TimestampHolder();

		if (attrInfos == null)
			throw new IllegalArgumentException(
					"Can't fetch anything! attributes == null!");

		ArrayList results = new ArrayList(attrInfos.size());
		// Groups the requested infos by MBean so each MBean takes one remote call. Results follow
		// this map's order, not the order of attrInfos, and attributes missing from a reply are
		// left out, so the result can be shorter than the request.
		HashMap subMap = new HashMap();

		// group the requested attributes by MBean
		Iterator iter = attrInfos.iterator();
		while (iter.hasNext()) {
			AttributeInfo attrInfo = (AttributeInfo) iter.next();
			ArrayList attributeList = (ArrayList) subMap.get(attrInfo
					.getAttributeName().getMBeanObjectName());
			if (attributeList == null) {
				attributeList = new ArrayList(5);
				subMap.put(attrInfo.getAttributeName()
						.getMBeanObjectName(), attributeList);
			}
			attributeList.add(attrInfo);
		}

		Iterator mbeanIter = subMap.keySet().iterator();
		while (mbeanIter.hasNext()) {
			ObjectName mbean = (ObjectName) mbeanIter.next();
			ArrayList tmpAttrInfo = (ArrayList) subMap.get(mbean);
			List tmpResult = null;
			String[] attrNamesAsStrings = getAttributeStringArray(tmpAttrInfo);
			tmpResult = connection.getAttributes(mbean, attrNamesAsStrings,
					timestamp);
			// An MBean that returns null adds no results.
			if (tmpResult == null)
				continue;
			Iterator resultIter = tmpResult.iterator();

			while (resultIter.hasNext()) {
				Attribute resultAttribute = (Attribute) resultIter.next();
				Iterator infoIter = tmpAttrInfo.iterator();
				// find the info matching the returned attribute
				while (infoIter.hasNext()) {
					AttributeInfo next = (AttributeInfo) infoIter.next();
					// Matches by attribute name. The first info with that name wins, so a name
					// requested twice for one MBean yields one entry per returned attribute.
					if (resultAttribute.getName().equals(
							next.getAttributeName().getAttribute())) {
						results.add(createTimestampedData(next, resultAttribute
								.getValue(), timestamp.timestamp));
						break;
					}
				}
			}

		}

		return results;
	}

	/**
	 * Wraps a value, initializing the composite type info for composite
	 * attributes.
	 */
	private TimestampedData createTimestampedData(AttributeInfo info,
			Object value, long timestamp) {
		// The composite type is registered with the manager each time a non-null composite value
		// is wrapped; null values skip it.
		if (info.isComposite() && value != null) {
			AttributeInfoManager.getInstance(this)
			.initializeCompositeFromType(info.getAttributeName(), ((CompositeData)value).getCompositeType());
		}
		return new TimestampedData(info, value, timestamp);
	}

	/**
	 * Get an attribute by attributeName. If the attribute is in the form
	 * "attribute#key" the value of "key" is fetched from the composite data
	 * of "attribute". Synthetic attributes are taken from the last event of
	 * their subscription.
	 * 
	 * @param attributeName
	 * @return if the attribute could be fetched a TimeStampedData, otherwise
	 *         NULL.
	 * @throws OperationsException
	 * @throws MBeanException
	 * @throws IOException
	 * @throws ReflectionException
	 */
	public TimestampedData getAttribute(AttributeName attributeName)
	throws OperationsException, MBeanException, IOException,
	ReflectionException {
		RJMXConnection connection = ensureConnected();

		// Synthetic attributes are never read from the server. The value comes from the
		// subscription's last event, and null is returned when there is no subscription, event or
		// value.
		if (AttributeInfoManager.getInstance(this).getAttributeInfo(
				attributeName).isSynthetic()) {
			AttributeSubscription sub = AttributeSubscriptionFactory
			.getAttributeSubscription(attributeName, this);
			if (sub != null) {
				AttributeEvent e = sub.getLastAttributeEvent();
				if (e != null && e.getValue() != null) {
					return createTimestampedData(AttributeInfoManager
							.getInstance(this)
							.getAttributeInfo(attributeName), e.getValue(), e
							.getTimestamp());
				}

			}
			return null;
		}

		// Taken before the remote call so the approximate server time is based on when the request
		// started.
		long startTime = System.currentTimeMillis();
		Object attr = null;

		// "Usage#used" splits into ["Usage", "used"]: attribute Usage is fetched and key used is
		// read from its CompositeData. Trailing empty parts are dropped by split, so "Usage#"
		// gives one part and is fetched under the full name "Usage#".
		String[] compositeParts = attributeName.getAttribute().split("#");

		if (compositeParts.length > 1) {
			if (compositeParts.length != 2)
				throw new AttributeNotFoundException(
						"Could not resolve the composite data. Number of components "
								+ compositeParts.length
								+ " is not supported yet.");

			attr = connection.getAttribute(attributeName
					.getMBeanObjectName(), compositeParts[0]);
			attr = ((CompositeData) attr).get(compositeParts[1]);
		} else
			attr = connection.getAttribute(attributeName
					.getMBeanObjectName(), attributeName.getAttribute());

		// A null value gives null rather than a TimestampedData.
		if (attr == null)
			return null;
		else
			return createTimestampedData(AttributeInfoManager.getInstance(this)
					.getAttributeInfo(attributeName), attr,
					connection.getApproximateServerTime(startTime));

	}

	/**
	 * Sets a value to a specific attribute
	 * 
	 * @param attribute
	 *            AttributeName
	 * @param data
	 *            the value
	 * @throws OperationsException
	 * @throws MBeanException
	 * @throws IOException
	 * @throws InvalidAttributeValueException
	 * @throws ReflectionException
	 */

	public void setAttribute(AttributeName attribute, Object data)
	throws OperationsException, InvalidAttributeValueException,
	MBeanException, IOException, ReflectionException {
		RJMXConnection connection = ensureConnected();

		Attribute attr = new Attribute(attribute.getAttribute(), data);
		connection.setAttribute(
				attribute.getMBeanObjectName(), attr);
	}

	/**
	 * Names come out in the same order as attrInfo.
	 */
	private String[] getAttributeStringArray(ArrayList attrInfo) {
		String[] arr = new String[attrInfo.size()];
		for (int i = 0, length = attrInfo.size(); i < length; i++) {
			arr[i] = ((AttributeInfo) attrInfo.get(i)).getAttributeName()
					.getAttribute();
		}
		return arr;
	}

	/**
	 * Register a NotificationListener for a specific MBean
	 * 
	 * @param on
	 *            The ObjectName to listen to
	 * @param listener
	 *            the NotificationLister to register
	 * @throws IOException
	 * @throws JMException
	 */
	public void addNotificationListener(ObjectName on,
			NotificationListener listener,
			javax.management.NotificationFilter filter, Object handback)
	throws IOException, JMException {
		RJMXConnection connection = ensureConnected();
		connection.addNotificationListener(on, listener,
				filter, handback);
	}

	/**
	 * Unregisters a previously registered NotificationListener
	 * 
	 * @param bean
	 *            the listener bean.
	 * @param listener
	 *            the listener
	 * @throws IOException
	 * @throws JMException
	 */
	public void removeNotificationListener(ObjectName bean,
			NotificationListener listener,
			javax.management.NotificationFilter filter, Object handback)
	throws IOException, JMException {
		RJMXConnection connection = ensureConnected();
		connection.removeNotificationListener(bean, listener,
				filter, handback);
	}

	public String toString() {
		return getConnectionDescriptor().getCompactName();
	}

	/**
	 * Will try to calculate the approximate local time for server. The time for
	 * a request to be serverd would be [localStartTime, returns].
	 * 
	 * @param localStartTime
	 *            to start the request
	 * @return a time at which the request was performed
	 */
	public long getApproximateServerTime(long localStartTime) {
		return m_connection.getApproximateServerTime(localStartTime);
	}

	/**
	 * Tries to find the reusable RJMXConnection otherwise creates a new one.
	 * 
	 * @param cd
	 *            descriptor
	 * @param listeners
	 *            NotificationListener to put on the connection if it needs
	 *            to be opened
	 * @return
	 * @throws IOException
	 */
	private static RJMXConnection getOrCreateConnection(
			ConnectionDescriptor cd, NotificationListener listeners)
			throws IOException {
		RJMXConnection connection = lookUpSharedConnection(cd);
		// isConnected(null) asks whether any connector is still connected. A stored connection
		// with none is not reused, and a new one takes its place in the map.
		if (connection == null || !connection.isConnected(null)) {
			connection = new RJMXConnection(cd, listeners);
			synchronized (RJMXConnectorModel.class) {
				descriptorToConnection.put(cd, connection);
			}
		}
		return connection;
	}

	/**
	 * Tries to find a known shared connection for the descriptor.
	 * 
	 * @param cd
	 * @return The Connection
	 */
	private static synchronized RJMXConnection lookUpSharedConnection(
			ConnectionDescriptor cd) {
		return (RJMXConnection) descriptorToConnection.get(cd);
	}

	/**
	 * Finds all RJMXConnectorModel connected with specific ConnectionDescriptor
	 * 
	 * @param cd
	 * @return non null collection
	 */
	public static Collection getConnectorsFor(ConnectionDescriptor cd) {
		// An unknown descriptor gives a new, modifiable empty list. A known one gives a read-only
		// view of the connection's registered connectors.
		RJMXConnection connection = lookUpSharedConnection(cd);
		if (connection == null)
			return new ArrayList();
		else
			return Collections.unmodifiableCollection(connection
					.getRegisteredConnectors());
	}
}
