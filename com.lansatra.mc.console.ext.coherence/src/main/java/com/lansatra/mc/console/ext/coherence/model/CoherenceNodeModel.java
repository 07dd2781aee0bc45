/*
 * Keeps a live copy of a fixed set of attributes of one Coherence node MBean and tells observers
 * when any of them changes. The constructor registers one shared value listener on every attribute
 * through the connection's subscription service. Each non-null value pushed to that listener
 * triggers a re-read of all the attributes through the MBean helper service into a synchronized
 * map. getData also re-reads before returning the values in the fixed attribute order. getNodeData
 * instead reads, on demand, every attribute the MRI service knows for this node's MBean.
 * disposeSubscriptions removes the shared listener again.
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

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import javax.management.ObjectName;

/**
 * Model class for displaying Coherence Node data.
 * 
 * Contains a number of calls for setting Attribute data on interval.
 */
public class CoherenceNodeModel extends Observable {

	/**
	 * Passed as the argument of notifyObservers, so observers can tell this model's attribute
	 * updates apart.
	 */
	public static final String ATTRIBUTES_NOTIFICATION = "Attributes"; //$NON-NLS-1$

	private static final String ID = "Id"; // $NON-NLS-1$
	private static final String PROCESS_NAME = "ProcessName"; // $NON-NLS-1$
	private static final String MACHINE_NAME = "MachineName"; //$NON-NLS-1$

	private static final String PACKETS_SENT = "PacketsSent"; // $NON-NLS-1$
	private static final String PACKETS_RESENT = "PacketsResent"; // $NON-NLS-1$
	private static final String PUBLISHER_SUCCESS_RATE = "PublisherSuccessRate"; // $NON-NLS-1$

	private static final String PACKETS_RECEIVED = "PacketsReceived"; // $NON-NLS-1$
	private static final String PACKETS_REPEATED = "PacketsRepeated"; // $NON-NLS-1$
	private static final String PACKET_DELIVERY_EFFICIENCY = "PacketDeliveryEfficiency"; // $NON-NLS-1$

	/**
	 * This order is also the element order of the array returned by getData.
	 */
	private static final String[] ATTRIBUTE_NAMES = new String[] {ID, PROCESS_NAME, MACHINE_NAME,
			PACKETS_SENT, PACKETS_RESENT, PUBLISHER_SUCCESS_RATE, PACKETS_RECEIVED,
			PACKETS_REPEATED, PACKET_DELIVERY_EFFICIENCY,};

	private int m_nodeId;

	private final IConnectionHandle m_connectionHandle;

	private Map<String, Object> m_attributeValues = null;

	private final IMRIValueListener m_valueListener;

	public CoherenceNodeModel(CoherenceClusterModel cluster, IConnectionHandle connectionHandle,
			int id) {
		m_nodeId = 0;
		m_connectionHandle = connectionHandle;
		m_valueListener = createValueListener();
		// Must be assigned before setupAttributeSubscriptions runs, because each attribute
		// descriptor is built from the node MBean name derived from this id.
		m_nodeId = id;
		setupAttributeSubscriptions();
	}

	private ISubscriptionService getSubscriptionService() {
		return m_connectionHandle.getServiceOrDummy(ISubscriptionService.class);
	}

	private void setupAttributeSubscriptions() {
		ISubscriptionService attributeSubscriptionService = getSubscriptionService();

		for (String name : ATTRIBUTE_NAMES) {
			MRI attr = getAttributeDescriptor(name);
			attributeSubscriptionService.addMRIValueListener(attr, m_valueListener);
			IMRISubscription subscription = attributeSubscriptionService.getMRISubscription(attr);
			// Each attribute's subscription gets its own simple update policy with the value 3000.
			subscription.setUpdatePolicy(PolicyFactory.createSimpleUpdatePolicy(3000));
		}

	}

	private IMRIValueListener createValueListener() {
		return new IMRIValueListener() {
			public void valueChanged(MRIValueEvent event) {
				// filter out disturbance if no value is available yet
				Object value = event.getValue();
				if (value != null) {
					// One event re-reads all nine attributes, not only the one that changed, so a
					// single notification reflects a consistent refresh.
					updateAttributeValues();
				}
			}
		};
	}

	/**
	 * @return id of node
	 */
	public int getId() {
		return m_nodeId;
	}

	/**
	 * Synchronized so that concurrent first calls from listener threads and getData cannot create
	 * two separate maps.
	 */
	private synchronized Map<String, Object> getAttributeValues() {
		if (m_attributeValues == null) {
			m_attributeValues = Collections.synchronizedMap(new HashMap<String, Object>());
		}
		return m_attributeValues;
	}

	private ObjectName getNodeMBeanName() {
		return CoherenceMBeanToolkit.getNodeMBeanName(Integer.toString(getId()));
	}

	private void updateAttributeValues() {
		boolean changed = false;
		for (String name : ATTRIBUTE_NAMES) {
			MRI desc = getAttributeDescriptor(name);
			Object value = getCurrentAttributeValue(desc);
			Object oldValue = getAttributeValues().put(name, value);
			// put returns the previous value, and the OR keeps changed true once any attribute
			// differs, so observers are notified at most once per pass.
			changed |= hasValueChanged(value, oldValue);
		}
		if (changed) {
			setChanged();
			notifyObservers(ATTRIBUTES_NOTIFICATION);
		}
	}

	private boolean hasValueChanged(Object value, Object oldValue) {
		// A null old value always counts as changed. For example, old null and new null gives
		// true, so the first pass and any attribute that keeps reading null notify every time.
		return !(oldValue != null && oldValue.equals(value));
	}

	private MRI getAttributeDescriptor(String name) {
		return new MRI(MRI.Type.ATTRIBUTE, getNodeMBeanName(), name);
	}

	private Object getCachedAttributeValue(String name) {
		return getAttributeValues().get(name);
	}

	private Object getCurrentAttributeValue(MRI descriptor) {
		try {
			IMBeanHelperService helper = m_connectionHandle
					.getServiceOrDummy(IMBeanHelperService.class);
			return helper.getAttribute(descriptor).getValue();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Refreshes the attribute values and returns them.
	 * 
	 * @return data array of value model
	 */
	public Object[] getData() {
		// Performs a synchronous remote read of every attribute before copying from the cache.
		updateAttributeValues();
		Object[] result = new Object[ATTRIBUTE_NAMES.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = getCachedAttributeValue(ATTRIBUTE_NAMES[i]);
		}
		return result;
	}

	/**
	 * Use this method to get full detail list of all attributes of the node mbean
	 * 
	 * @return the detailed list of node attribute data
	 */
	public CoherenceNodeDataModel[] getNodeData() {
		IMRIService service = m_connectionHandle.getServiceOrNull(IMRIService.class);
		// Without an MRI service there is nothing to list, so an empty array is returned rather
		// than null.
		if (service == null) {
			return new CoherenceNodeDataModel[0];
		}
		Set<MRI> mris = service.getAttributes();
		// this collection ensures that only one last attribute value is kept per attribute name,
		// for the case that there are more mris present for a node
		Map<String, CoherenceNodeDataModel> nodeDataMap = new HashMap<String, CoherenceNodeDataModel>();
		for (MRI descriptor : MRIMetaDataToolkit.filterAttributes(mris)) {
			// Keeps only attributes of Node type MBeans in the Coherence domain whose nodeId
			// property equals this model's id as text, for example "7".
			if (attributeBelongsToNode(descriptor.getObjectName())) {
				String attributeName = descriptor.getDataPath();
				Object attributeValue = getCurrentAttributeValue(descriptor);
				nodeDataMap.put(attributeName, new CoherenceNodeDataModel(attributeName,
						attributeValue)); // overwrites previous value
			}
		}
		// turn the map into the result set
		return nodeDataMap.values().toArray(new CoherenceNodeDataModel[nodeDataMap.size()]);
	}

	private boolean attributeBelongsToNode(ObjectName objectName) {
		if (CoherenceMBeanToolkit.isNodeMBean(objectName)
				&& Integer.toString(getId()).equals(
						CoherenceMBeanToolkit.getNodeIdProperty(objectName))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof CoherenceNodeModel) {
			// Equality depends only on the node id, and hashCode uses the MBean name built from
			// that same id, so equal models hash alike.
			if (((CoherenceNodeModel) other).getId() == getId()) { // ensure a proper equals to ID
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getNodeMBeanName().hashCode();
	}

	public void disposeSubscriptions() {
		ISubscriptionService attributeSubscriptionService = getSubscriptionService();
		// Removes the single shared listener that was added once for each attribute in
		// setupAttributeSubscriptions.
		attributeSubscriptionService.removeMRIValueListener(m_valueListener);
	}

}
