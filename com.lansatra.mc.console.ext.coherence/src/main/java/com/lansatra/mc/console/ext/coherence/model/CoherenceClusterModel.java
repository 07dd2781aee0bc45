/*
 * Follows the member ids of a Coherence cluster through a 5000 ms subscription to the cluster
 * MBean's MemberIds attribute, keeping one node model per id and one cache model per cache name.
 * Each change of ids reconciles the node map by disposing models of removed ids and creating
 * models for new ones, then notifies observers with MEMBER_IDS_NOTIFICATION. The "Attributes"
 * notifications of node models are relayed to this model's observers through one shared observer.
 * Cache models are reconciled on each getCurrentCaches call by scanning attribute descriptors for
 * service MBeans and grouping node ids by cache name. Node and cache maps are each guarded by
 * their own lock and read through copies.
 */
package com.lansatra.mc.console.ext.coherence.model;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.rjmx.subscription.IMRIService;
import com.lansatra.mc.rjmx.subscription.IMRISubscription;
import com.lansatra.mc.rjmx.subscription.IMRIValueListener;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.subscription.MRIMetaDataToolkit;
import com.lansatra.mc.rjmx.subscription.MRIValueEvent;
import com.lansatra.mc.rjmx.subscription.PolicyFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.management.JMException;

/**
 * Represents a model of a Coherence cluster. The model can be assess from both
 * cluster, node and cache level.
 */
public class CoherenceClusterModel extends Observable {

	public final static String MEMBER_IDS_NOTIFICATION = "MemberIds";
	private static final String ATTRIBUTE_LOCAL_MEMBER_ID = "LocalMemberId";
	private static final String ATTRIBUTE_MEMBER_IDS = "MemberIds";

	/**
	 * Cluster-level descriptors built once: the member id list and the id of the node this
	 * connection talks to.
	 */
	private static final MRI CLUSTER_NODES_ATTRIBUTE = new MRI(
			MRI.Type.ATTRIBUTE, CoherenceMBeanToolkit.getClusterMBeanName(),
			ATTRIBUTE_MEMBER_IDS);

	private static final MRI CLUSTER_NODE_ATTRIBUTE = new MRI(MRI.Type.ATTRIBUTE,
			CoherenceMBeanToolkit.getClusterMBeanName(),
			ATTRIBUTE_LOCAL_MEMBER_ID);

	private final IConnectionHandle m_connectionHandle;
	/**
	 * Last member ids seen, or null when the attribute could not be read or was not an int array.
	 */
	private int[] m_currentNodeIDs;
	/**
	 * One observer shared by every node model, so the same instance can be removed from each model
	 * on purge.
	 */
	private final Observer m_nodeObserver;
	private final Map<Integer, CoherenceNodeModel> m_currentNodes;
	private final Map<String, CoherenceCacheModel> m_currentCaches;

	/**
	 * Creates a cluster model from a rjmx connectionhandle.
	 * 
	 * @param connectionHandle
	 *            the rjmx connection to a Coherence MBean server.
	 */
	public CoherenceClusterModel(IConnectionHandle connectionHandle) {
		m_connectionHandle = connectionHandle;
		m_nodeObserver = createNodeObserver();
		m_currentNodes = new HashMap<Integer, CoherenceNodeModel>();
		m_currentCaches = new HashMap<String, CoherenceCacheModel>();
		setupClusterNodesSubscription(m_connectionHandle);
	}

	private Observer createNodeObserver() {
		return new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				// Only "Attributes" notifications from a node are forwarded, with the same
				// argument.
				if (arg.equals("Attributes")) {
					setChanged();
					notifyObservers("Attributes");
				}
			}
		};
	}

	/**
	 * The listener is registered before the immediate read, so the node map is filled at once
	 * instead of waiting for the first 5000 ms update; a failed read is treated as no members.
	 */
	private void setupClusterNodesSubscription(IConnectionHandle connectionHandle) {
		ISubscriptionService attributeSubscriptionService = m_connectionHandle
				.getServiceOrDummy(ISubscriptionService.class);
		IMBeanHelperService helper = m_connectionHandle
				.getServiceOrDummy(IMBeanHelperService.class);

		attributeSubscriptionService.addMRIValueListener(
				CLUSTER_NODES_ATTRIBUTE, new IMRIValueListener() {
					public void valueChanged(MRIValueEvent event) {
						Object value = event.getValue();
						if (value != null) {
							setCurrentNodeIDs(value);
						}
					}
				});
		IMRISubscription subscription = attributeSubscriptionService
				.getMRISubscription(CLUSTER_NODES_ATTRIBUTE);
		subscription.setUpdatePolicy(PolicyFactory.createSimpleUpdatePolicy(5000));

		try {
			setCurrentNodeIDs(helper.getAttribute(CLUSTER_NODES_ATTRIBUTE)
					.getValue());
		} catch (IOException e) {
			setCurrentNodeIDs(null);
		} catch (JMException e) {
			setCurrentNodeIDs(null);
		}
	}

	/**
	 * An int array that differs from the stored one replaces it, drops models for ids no longer
	 * present, adds models for new ids and notifies; an equal array changes nothing. Any other
	 * value, null included, disposes the models of all stored ids, clears the ids and notifies.
	 * Example: stored [1,2] and new [2,3] dispose model 1 and create model 3.
	 */
	private void setCurrentNodeIDs(Object nodes) {
		if (nodes instanceof int[]) {
			if (m_currentNodeIDs == null
					|| !Arrays.equals(m_currentNodeIDs, (int[]) nodes)) {
				m_currentNodeIDs = (int[]) nodes;
				purgeRemovedNodes(findRemovedNodes());
				insertAddedNodes(findAddedNodes());

				setChanged();
				notifyObservers(MEMBER_IDS_NOTIFICATION);
			}
		} else {
			if (m_currentNodeIDs != null) {
				purgeRemovedNodes(asList(m_currentNodeIDs));
			}

			m_currentNodeIDs = null;

			setChanged();
			notifyObservers(MEMBER_IDS_NOTIFICATION);
		}
	}

	/**
	 * Returs all node IDs of the Coherence cluster.
	 * 
	 * @return an array of all node IDs of the cluster.
	 */
	public int[] getCurrentNodeIDs() {
		// Returns the stored array itself, or null when no ids are known.
		return m_currentNodeIDs;
	}

	/**
	 * Ids in the current array that have no model yet.
	 */
	private Iterable<Integer> findAddedNodes() {
		return setDifference(asList(m_currentNodeIDs), getNodes().keySet());
	}

	private Map<Integer, CoherenceNodeModel> getNodes() {
		HashMap<Integer, CoherenceNodeModel> map;
		synchronized (m_currentNodes) {
			map = new HashMap<Integer, CoherenceNodeModel>(m_currentNodes);
		}
		return map;
	}

	/**
	 * Boxes each int in order; example: [4,7] becomes the list [4,7].
	 */
	private List<Integer> asList(int[] ids) {
		List<Integer> list = new ArrayList<Integer>();
		for (Integer id : ids) {
			list.add(id);
		}
		return list;
	}

	private Iterable<Integer> findRemovedNodes() {
		return setDifference(getNodes().keySet(), asList(m_currentNodeIDs));
	}

	private <T> Iterable<T> setDifference(Collection<T> set,
			Collection<T> difference) {
		List<T> setDifference = new ArrayList<T>(set);
		setDifference.removeAll(difference);
		return setDifference;
	}

	/**
	 * Each removed model is detached from the shared observer before its subscriptions are
	 * disposed.
	 */
	private void purgeRemovedNodes(Iterable<Integer> purgeIDs) {
		for (Integer id : purgeIDs) {
			CoherenceNodeModel nodeModel;
			synchronized (m_currentNodes) {
				nodeModel = m_currentNodes.remove(id);
			}
			nodeModel.deleteObserver(m_nodeObserver);
			nodeModel.disposeSubscriptions();
		}
	}

	/**
	 * Fills the node map from the stored ids only when ids are known and no models exist yet.
	 */
	private void buildCurrentNodes() {
		int[] intNodes = getCurrentNodeIDs();
		if (intNodes != null && m_currentNodes.isEmpty()) {
			insertAddedNodes(asList(intNodes));
		}
	}

	/**
	 * Ids that already have a model are skipped, so repeated calls never create duplicates; each
	 * new model receives this cluster model, the connection and its id.
	 */
	private void insertAddedNodes(Iterable<Integer> addedIDs) {
		for (Integer id : addedIDs) {
			synchronized (m_currentNodes) {
				if (m_currentNodes.containsKey(id)) {
					continue;
				}
				CoherenceNodeModel nodeModel = new CoherenceNodeModel(this,
						m_connectionHandle, id);
				nodeModel.addObserver(m_nodeObserver);
				m_currentNodes.put(id, nodeModel);
			}
		}
	}

	/**
	 * Without the MRI service the scan map stays empty, so buildCacheModels disposes every
	 * existing cache model.
	 */
	private void buildCurrentCaches() {
		Map<String, List<String>> cacheMap = new HashMap<String, List<String>>();

		IMRIService service = m_connectionHandle
				.getServiceOrNull(IMRIService.class);
		if (service != null) {
			for (MRI descriptor : MRIMetaDataToolkit.filterAttributes(service
					.getAttributes())) {
				getCacheInformation(cacheMap, descriptor);
			}
		}
		buildCacheModels(cacheMap);
	}

	/**
	 * Only service MBean descriptors count: the name property gives the cache and the node id
	 * property the node. Many attributes of one MBean collapse into a single node entry per cache.
	 */
	private void getCacheInformation(Map<String, java.util.List<String>> cacheMap, MRI descriptor) {
		if (CoherenceMBeanToolkit.isServiceMBean(descriptor.getObjectName())) {
			String cacheName = CoherenceMBeanToolkit.getNameProperty(descriptor
					.getObjectName());
			String nodeName = CoherenceMBeanToolkit
					.getNodeIdProperty(descriptor.getObjectName());
			List<String> nodeList = getNodeList(cacheMap, cacheName);
			if (!nodeList.contains(nodeName)) {
				nodeList.add(nodeName);
			}
		}
	}

	private List<String> getNodeList(Map<String, java.util.List<String>> cacheMap, String cacheName) {
		List<String> nodeList = cacheMap.get(cacheName);
		if (nodeList == null) {
			nodeList = new ArrayList<String>();
			cacheMap.put(cacheName, nodeList);
		}
		return nodeList;
	}

	/**
	 * Models of caches missing from the scan are disposed first, then each scanned cache is
	 * created or has its node list reconciled.
	 */
	private void buildCacheModels(Map<String, java.util.List<String>> cacheInfoMap) {
		pruneRemovedCacheModels(findRemovedCaches(cacheInfoMap.keySet()));
		for (Map.Entry<String, List<String>> entry : cacheInfoMap.entrySet()) {
			updateCacheModel(entry.getKey(), entry.getValue());
		}
	}

	private void pruneRemovedCacheModels(Iterable<String> removedCaches) {
		for (String cacheName : removedCaches) {
			CoherenceCacheModel model;
			synchronized (m_currentCaches) {
				model = m_currentCaches.remove(cacheName);
			}
			model.disposeSubscriptions();
		}
	}

	private Iterable<String> findRemovedCaches(Collection<String> cacheNames) {
		return setDifference(getCaches().keySet(), cacheNames);
	}

	private void updateCacheModel(String cacheName, List<String> nodesIds) {
		CoherenceCacheModel model;
		synchronized (m_currentCaches) {
			model = m_currentCaches.get(cacheName);
		}
		if (model == null) {
			// The new model keeps the scanned list itself and adds to or removes from it on later
			// updates.
			model = new CoherenceCacheModel(m_connectionHandle, cacheName,
					nodesIds);
			synchronized (m_currentCaches) {
				m_currentCaches.put(cacheName, model);
			}
		} else {
			model.updateNodeIds(nodesIds);
		}
	}

	/**
	 * Returs all nodes of the current Coherence cluster.
	 * 
	 * @return an array of all current nodes. An empty array is returned if the
	 *         rjmx connection cannot be established to the Coherence server.
	 */
	public CoherenceNodeModel[] getCurrentNodes() {
		// Builds node models only when the map is empty, then returns them from a copy in no
		// defined order.
		buildCurrentNodes();
		Map<Integer, CoherenceNodeModel> currentNodes = getNodes();
		return currentNodes.values().toArray(
				new CoherenceNodeModel[currentNodes.size()]);
	}

	/**
	 * Returs all caches of the current Coherence cluster.
	 * 
	 * @return an array of all current caches. An empty array is returned if the
	 *         rjmx connection cannot be established to the Coherence server.
	 */
	public CoherenceCacheModel[] getCurrentCaches() {
		// Rescans the connection's attributes on every call, so cache models are created and
		// disposed here rather than by subscription.
		buildCurrentCaches();
		Map<String, CoherenceCacheModel> currentCaches = getCaches();
		return currentCaches.values().toArray(
				new CoherenceCacheModel[currentCaches.size()]);
	}

	private Map<String, CoherenceCacheModel> getCaches() {
		synchronized (m_currentCaches) {
			return new HashMap<String, CoherenceCacheModel>(m_currentCaches);
		}
	}

	/**
	 * Returns the id of the coherence node that the rjmx connection is
	 * connected to.
	 * 
	 * @return the id of the connected Coherence node. -1 is returned if the id
	 *         could not be retrieved from the coherence cluster.
	 */
	public int getThisNodeID() {
		// The id is read fresh on each call; a missing helper service, a failed read or a
		// non-numeric value all yield -1.
		try {
			Object value = m_connectionHandle
					.getServiceOrNull(IMBeanHelperService.class)
					.getAttribute(CLUSTER_NODE_ATTRIBUTE).getValue();
			if (!(value instanceof Number)) {
				return -1;
			}
			return ((Number) value).intValue();
		} catch (Exception e) {
			return -1;
		}
	}
}
