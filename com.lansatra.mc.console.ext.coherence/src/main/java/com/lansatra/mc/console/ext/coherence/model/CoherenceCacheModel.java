/*
 * Tracks six statistics of one Coherence cache on each node that holds it, averages them across
 * those nodes, and notifies observers with CACHES_NOTIFICATION when any value changes.
 * Construction subscribes each node's attribute descriptors with a 3000 ms update policy. One
 * listener per node reacts to any non-null value by re-reading every attribute on every node
 * through the helper service. Per-node values are stored under "attribute:node" keys and averages
 * under the bare attribute name; getData and getChildren turn them into label-first rows.
 * updateNodeIds reconciles the node list against a new one, and disposeSubscriptions detaches all
 * listeners.
 */
package com.lansatra.mc.console.ext.coherence.model;

import com.lansatra.mc.console.ext.coherence.messages.internal.Messages;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.rjmx.subscription.IMRISubscription;
import com.lansatra.mc.rjmx.subscription.IMRIValueListener;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.subscription.MRIValueEvent;
import com.lansatra.mc.rjmx.subscription.PolicyFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.management.JMException;

import org.eclipse.osgi.util.NLS;

/**
 * Represents a model of a Coherence cache. The model can be assess from both
 * node and cache level.
 */
public class CoherenceCacheModel extends Observable {
	/**
	 * Argument passed to observers when a refresh finds at least one changed value.
	 */
	public final static String CACHES_NOTIFICATION = "Caches";

	/**
	 * Only the cache with exactly this name reports partition ownership; for every other cache the
	 * two partition columns hold an empty string.
	 */
	private static final String DISTRIBUTED_CACHE_NAME = "DistributedCache";

	private static final String OWNED_PARTITIONS_PRIMARY = "OwnedPartitionsPrimary";
	private static final String OWNED_PARTITIONS_BACKUP = "OwnedPartitionsBackup";
	private static final String REQUEST_AVERAGE_DURATION = "RequestAverageDuration";
	private static final String REQUEST_PENDING_COUNT = "RequestPendingCount";
	private static final String TASK_BACK_LOG = "TaskBacklog";
	private static final String TASK_HUNG_COUNT = "TaskHungCount";

	/**
	 * Fixed column order for both row kinds: element k of this array fills index k+1, after the
	 * label in index 0, so rows always have seven entries.
	 */
	private static final String[] ATTRIBUTE_NAMES = new String[] {
			OWNED_PARTITIONS_PRIMARY, OWNED_PARTITIONS_BACKUP,
			REQUEST_AVERAGE_DURATION, REQUEST_PENDING_COUNT, TASK_BACK_LOG,
			TASK_HUNG_COUNT };

	/**
	 * Node ids that hold the cache, guarded by synchronizing on the list itself; most readers work
	 * on a copy from getNodeIds.
	 */
	private final List<String> m_nodeIds;
	/**
	 * One listener per node id, shared by all six attribute subscriptions of that node, so
	 * removing it detaches the whole node.
	 */
	private final Map<String, IMRIValueListener> m_valueListeners;

	private final String m_cacheName;
	private final IConnectionHandle m_connectionHandle;

	/**
	 * Created lazily as synchronized maps: per-node values keyed "attribute:node", and averages
	 * keyed by attribute name.
	 */
	private Map<String, Object> m_attributeValues;
	private Map<String, Object> m_aggregatedAttributeValues;

	/**
	 * Creates a model for the named cache.
	 * 
	 * @param connectionHandle
	 *            the mbean server connection to the cache.
	 * @param cacheName
	 *            the name of the cache.
	 * @param nodeIds
	 *            the ids of all nodes containing the cache.
	 */
	public CoherenceCacheModel(IConnectionHandle connectionHandle,
			String cacheName, List<String> nodeIds) {
		super();

		m_connectionHandle = connectionHandle;
		m_cacheName = cacheName;
		// The caller's list is kept by reference, so node additions and removals in updateNodeIds
		// change that same list.
		m_nodeIds = nodeIds;
		m_valueListeners = new HashMap<String, IMRIValueListener>();

		// Subscribing as the last step means every field is assigned before a listener can run.
		setupAttributeSubscriptions();
	}

	private ISubscriptionService getSubscriptionService() {
		return m_connectionHandle
				.getServiceOrDummy(ISubscriptionService.class);
	}

	private void setupAttributeSubscriptions() {
		ISubscriptionService attributeSubscriptionService = getSubscriptionService();
		for (String nodeId : getNodeIds()) {
			setupNodeAttributeSubscriptions(attributeSubscriptionService,
					nodeId);
		}
	}

	private void setupNodeAttributeSubscriptions(
			ISubscriptionService attributeSubscriptionService, String nodeId) {
		// Registers the node's listener for each of the six attributes, then sets that attribute's
		// subscription to refresh every 3000 ms.
		for (String attributeName : ATTRIBUTE_NAMES) {
			MRI attr = getAttributeDescriptor(nodeId, attributeName);
			attributeSubscriptionService.addMRIValueListener(attr,
					getValueListener(nodeId));
			IMRISubscription subscription = attributeSubscriptionService
					.getMRISubscription(attr);
			subscription.setUpdatePolicy(PolicyFactory
					.createSimpleUpdatePolicy(3000));
		}
	}

	/**
	 * Returns the stored listener for the node, creating and storing one on first request, so
	 * every attribute of a node shares it.
	 */
	private IMRIValueListener getValueListener(String nodeId) {
		IMRIValueListener listener;
		synchronized (m_valueListeners) {
			listener = m_valueListeners.get(nodeId);
		}
		if (listener == null) {
			listener = createValueListener();
			synchronized (m_valueListeners) {
				m_valueListeners.put(nodeId, listener);
			}
		}
		return listener;
	}

	private IMRIValueListener createValueListener() {
		return new IMRIValueListener() {
			// Any non-null value on any attribute triggers a full refresh of all attributes across
			// all nodes; the event's own value is not stored.
			public void valueChanged(MRIValueEvent event) {
				Object value = event.getValue();
				if (value != null) {
					updateAttributeValues();
				}
			}
		};
	}

	/**
	 * Equality and hash use only the cache name, so models of the same cache with different node
	 * lists are equal; a null name equals only another null name.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CoherenceCacheModel)) {
			return false;
		}
		String thatName = ((CoherenceCacheModel) o).getName();
		if (getName() == null) {
			if (thatName == null) {
				return true;
			}
			return false;
		}
		return getName().equals(thatName);
	}

	@Override
	public int hashCode() {
		if (getName() == null) {
			return 0;
		}
		return getName().hashCode();
	}

	/**
	 * Returns the name of the cache.
	 * 
	 * @return the name of the cache.
	 */
	public String getName() {
		return m_cacheName;
	}

	private synchronized Map<String, Object> getAttributeValues() {
		if (m_attributeValues == null) {
			m_attributeValues = Collections.synchronizedMap(new HashMap<String, Object>());
		}
		return m_attributeValues;
	}

	private synchronized Map<String, Object> getAggregatedAttributeValues() {
		if (m_aggregatedAttributeValues == null) {
			m_aggregatedAttributeValues = Collections.synchronizedMap(new HashMap<String, Object>());
		}
		return m_aggregatedAttributeValues;
	}

	private void updateAttributeValues() {
		// Creates the averages map if absent; the returned map is not used here.
		getAggregatedAttributeValues();
		boolean changed = false;
		for (String attributeName : ATTRIBUTE_NAMES) {
			// Non-short-circuit OR, so every attribute is refreshed even after an earlier one has
			// changed.
			changed |= updateAttributeValue(attributeName);
		}

		// Observers are told once per refresh, not once per attribute.
		if (changed) {
			setChanged();
			notifyObservers(CACHES_NOTIFICATION);
		}
	}

	/**
	 * For each node, reads the live value, stores it under its "attribute:node" key and compares
	 * it with the entry it replaced; numbers are summed for the average. Example: values 4, 6 and
	 * null give count 2 and average 5.0, while the null is still stored. If no node yields a
	 * number, the previous average is left in place.
	 */
	private boolean updateAttributeValue(String attributeName) {
		boolean changed = false;
		double sum = 0;
		int count = 0;
		for (String nodeId : getNodeIds()) {
			Object value = getCurrentAttributeValue(getAttributeDescriptor(
					nodeId, attributeName));
			Object oldValue = getAttributeValues().put(
					getAttributeId(nodeId, attributeName), value);

			changed |= hasValueChanged(value, oldValue);

			if (value instanceof Number) {
				sum += ((Number) value).doubleValue();
				count++;
			}
		}
		if (count > 0) {
			double average = sum / count;
			getAggregatedAttributeValues().put(attributeName, average);
		}
		return changed;
	}

	private boolean hasValueChanged(Object value, Object oldValue) {
		// A missing previous value counts as a change, so the first refresh always reports
		// changes, and a null read repeated on later refreshes reports one each time.
		if (oldValue == null || !oldValue.equals(value)) {
			return true;
		}
		return false;
	}

	/**
	 * Yields null when the helper service is absent or the read throws IOException or JMException;
	 * the caller stores that null like any other value.
	 */
	private Object getCurrentAttributeValue(MRI descriptor) {
		try {
			IMBeanHelperService helper = m_connectionHandle
					.getServiceOrNull(IMBeanHelperService.class);
			return helper != null ? helper.getAttribute(descriptor).getValue()
					: null;
		} catch (IOException e) {
			return null;
		} catch (JMException e) {
			return null;
		}
	}

	private Object getCachedAttributeValue(String nodeId, String attributeName) {
		if (hasNoPartionValue(attributeName)) {
			return ""; //$NON-NLS-1$
		}

		return getAttributeValues().get(getAttributeId(nodeId, attributeName));
	}

	/**
	 * True only for the two partition attributes on a cache not named DISTRIBUTED_CACHE_NAME.
	 */
	private boolean hasNoPartionValue(String attributeName) {
		if ((attributeName.equals(OWNED_PARTITIONS_PRIMARY) || attributeName
				.equals(OWNED_PARTITIONS_BACKUP))
				&& !getName().equals(DISTRIBUTED_CACHE_NAME)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds one child row from stored values only, without a refresh: the node label bound with
	 * the id, then each attribute in ATTRIBUTE_NAMES order.
	 */
	private Object[] getCachedNodeAttributeValues(String nodeId) {
		Object[] values = new Object[ATTRIBUTE_NAMES.length + 1];
		int i = 1;
		values[0] = NLS.bind(Messages.LABEL_NODE_TEXT, nodeId);
		for (String attributeName : ATTRIBUTE_NAMES) {
			values[i] = getCachedAttributeValue(nodeId, attributeName);
			i++;
		}
		return values;
	}

	/**
	 * Example: attribute TaskBacklog on node 3 gives the key "TaskBacklog:3".
	 */
	private String getAttributeId(String nodeId, String attributeName) {
		return new StringBuilder(attributeName).append(':').append(nodeId)
				.toString();
	}

	private Object getAggregatedAttributeValue(String name) {
		if (hasNoPartionValue(name)) {
			return ""; //$NON-NLS-1$
		}
		return getAggregatedAttributeValues().get(name);
	}

	/**
	 * Descriptor for one attribute of the service MBean that the toolkit names from this node id
	 * and the cache name.
	 */
	private MRI getAttributeDescriptor(String nodeId, String attributeName) {
		return new MRI(MRI.Type.ATTRIBUTE, CoherenceMBeanToolkit.getServiceMBeanName(
				nodeId, m_cacheName), attributeName);
	}

	/**
	 * Get an array containing the coherence nodes this cache is in.
	 * 
	 * @return an array containing the coherence nodes.
	 */
	public Object[] getChildren() {
		// Iterates a copy of the node ids, so concurrent updates to the list do not affect this
		// loop.
		final Iterable<String> nodeIds = getNodeIds();
		List<Object> children = new ArrayList<Object>();
		for (String nodeId : nodeIds) {
			children.add(getCachedNodeAttributeValues(nodeId));
		}
		return children.toArray();
	}

	private Collection<String> getNodeIds() {
		ArrayList<String> list;
		synchronized (m_nodeIds) {
			list = new ArrayList<String>(m_nodeIds);
		}
		return list;
	}

	/**
	 * Returns the indicator on whether the cache has child nodes or not.
	 * 
	 * @return indicator on whether the cache has child nodes or not.
	 */
	public boolean hasChildren() {
		synchronized (m_nodeIds) {
			return m_nodeIds.size() > 0;
		}
	}

	/**
	 * Returns summary information regarding a cache. The summary information is
	 * the name of the cache followed by a series of statistics, both in an
	 * array of objects.
	 * 
	 * @return the summary information.
	 */
	public Object[] getData() {
		// Refreshes all live values first, which may notify observers, then builds the averages
		// row labelled with the cache name.
		updateAttributeValues();

		int i = 1;
		Object[] result = new Object[ATTRIBUTE_NAMES.length + 1];
		result[0] = NLS.bind(Messages.LABEL_CACHE_AVERAGE_TEXT, m_cacheName);
		for (String name : ATTRIBUTE_NAMES) {
			result[i] = getAggregatedAttributeValue(name);
			i++;
		}
		return result;
	}

	/**
	 * Updates the list of nodes, removing and adding unused and new nodes,
	 * respectively.
	 * 
	 * @param nodeIds
	 *            the list of nodes.
	 */
	public void updateNodeIds(List<String> nodeIds) {
		// Removals are computed and applied before additions. Example: current [1,2] and new [2,3]
		// remove node 1 and its listener, then add node 3 with fresh subscriptions.
		purgeRemovedNodes(findRemovedNodes(nodeIds));
		insertAddedNodes(findAddedNodes(nodeIds));
	}

	private void insertAddedNodes(Iterable<String> addedNodes) {
		ISubscriptionService attributeSubscriptionService = getSubscriptionService();
		for (String nodeId : addedNodes) {
			synchronized (m_nodeIds) {
				m_nodeIds.add(nodeId);
			}
			setupNodeAttributeSubscriptions(attributeSubscriptionService,
					nodeId);
		}
	}

	private Iterable<String> findAddedNodes(List<String> nodeIds) {
		return setDifference(nodeIds, getNodeIds());
	}

	/**
	 * Returns the elements of set not found in difference, keeping the order and any duplicates of
	 * set; matching uses equals.
	 */
	private <T> Iterable<T> setDifference(Collection<T> set,
			Collection<T> difference) {
		List<T> setDifference = new ArrayList<T>(set);
		setDifference.removeAll(difference);
		return setDifference;
	}

	private void purgeRemovedNodes(Iterable<String> removedNodes) {
		ISubscriptionService attributeSubscriptionService = getSubscriptionService();
		for (String nodeId : removedNodes) {
			synchronized (m_nodeIds) {
				m_nodeIds.remove(nodeId);
			}
			IMRIValueListener valueListener;
			synchronized (m_valueListeners) {
				valueListener = m_valueListeners.remove(nodeId);
			}
			// Removing the node's shared listener detaches all six of its attribute subscriptions.
			attributeSubscriptionService.removeMRIValueListener(valueListener);
		}
	}

	private Iterable<String> findRemovedNodes(List<String> nodeIds) {
		return setDifference(getNodeIds(), nodeIds);
	}

	/**
	 * Disposes all attribute subscriptions.
	 */
	public void disposeSubscriptions() {
		// Removes every node listener while holding the listener map's lock; the map entries and
		// node ids stay in place.
		ISubscriptionService attributeSubscriptionService = getSubscriptionService();
		synchronized (m_valueListeners) {
			for (IMRIValueListener listener : m_valueListeners.values()) {
				attributeSubscriptionService.removeMRIValueListener(listener);
			}
		}
	}
}
