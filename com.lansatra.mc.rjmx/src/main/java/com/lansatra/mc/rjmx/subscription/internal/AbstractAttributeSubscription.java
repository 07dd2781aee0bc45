/*
 * Holds the state shared by attribute subscriptions on one connection: the attribute info, the
 * most recent value event, the update policy and the registered listeners. The update policy
 * starts from UpdatePolicyToolkit for this connection and attribute, and it can be replaced later.
 * storeAndFireEvent records each event as the last one before handing it to every listener. The
 * copy-on-write listener list lets listeners be added or removed while an event is being
 * delivered; a delivery walks the list as it was when the loop began.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeInfoToolkit;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;
import com.lansatra.mc.rjmx.subscription.IAttributeValueListener;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Base of the subscriptions: keeps the last value event, the update policy and the listeners of
 * one attribute on one connection. The subscription service feeds it the values.
 */
public abstract class AbstractAttributeSubscription implements IAttributeSubscription {
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$

	private final IConnectionHandle m_connectionHandle;
	private final IAttributeInfo m_attributeInfo;
	/**
	 * Holds IAttributeValueListener instances. Adding the same listener twice delivers each event
	 * to it twice, and remove takes out only the first occurrence.
	 */
	private final List m_listeners = new CopyOnWriteArrayList();
	/**
	 * Null until the first storeAndFireEvent call.
	 */
	private volatile AttributeValueEvent m_lastEvent;
	private volatile IUpdatePolicy m_updatePolicy;

	public AbstractAttributeSubscription(IConnectionHandle connectionHandle, IAttributeInfo attributeInfo) {
		m_connectionHandle = connectionHandle;
		m_attributeInfo = attributeInfo;
		// The policy is looked up once, here; later changes come only through setUpdatePolicy.
		m_updatePolicy = UpdatePolicyToolkit.getUpdatePolicy(connectionHandle, attributeInfo.getAttributeDescriptor());
	}

	public IConnectionHandle getConnectionHandle() {
		return m_connectionHandle;
	}

	public IConnectionDescriptor getConnectionDescriptor() {
		return m_connectionHandle.getDescriptor();
	}

	public IAttributeInfo getAttributeInfo() {
		return m_attributeInfo;
	}

	public AttributeValueEvent getLastAttributeValueEvent() {
		return m_lastEvent;
	}

	public IUpdatePolicy getUpdatePolicy() {
		return m_updatePolicy;
	}

	/**
	 * The field is volatile, so other threads see the new policy on their next read.
	 */
	public void setUpdatePolicy(IUpdatePolicy policy) {
		m_updatePolicy = policy;
	}

	public String getName() {
		return AttributeInfoToolkit.getDisplayName(m_connectionHandle, m_attributeInfo.getAttributeDescriptor());
	}

	public String getDescription() {
		return m_attributeInfo.getDescription();
	}

	public void addAttributeValueListener(IAttributeValueListener listener) {
		m_listeners.add(listener);
	}

	public void removeAttributeValueListener(IAttributeValueListener listener) {
		m_listeners.remove(listener);
	}

	public boolean hasListeners() {
		return !m_listeners.isEmpty();
	}

	/**
	 * Remembers the event as the last one and passes it to the listeners. A failing listener is
	 * logged and does not keep the event from the others.
	 */
	public void storeAndFireEvent(AttributeValueEvent event) {
		// The event is stored before any listener runs, so a listener that calls
		// getLastAttributeValueEvent sees this event.
		m_lastEvent = event;
		for (Iterator iter = m_listeners.iterator(); iter.hasNext();) {
			IAttributeValueListener listener = (IAttributeValueListener) iter.next();
			try {
				listener.valueChanged(event);
			} catch (RuntimeException e) {
				LOGGER.log(Level.WARNING, "Listener " + listener + " failed on " + event, e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	protected IMBeanHelperService getHelperService() {
		return (IMBeanHelperService) m_connectionHandle.getService(IMBeanHelperService.class);
	}

	/**
	 * @return the meta data value of this attribute for the key
	 */
	protected Object getMetaData(String key) {
		IAttributeInfoService service = (IAttributeInfoService) m_connectionHandle
				.getService(IAttributeInfoService.class);
		return service.getMetaData(m_attributeInfo.getAttributeDescriptor(), key);
	}

	/**
	 * @param attribute
	 *            qualified attribute name, "objectname#attribute"
	 */
	protected AttributeDescriptor getAttributeFromString(String attribute) throws MalformedObjectNameException {
		// The split is at the first delimiter. For example,
		// "java.lang:type=Memory#HeapMemoryUsage#used" gives object name "java.lang:type=Memory"
		// and attribute "HeapMemoryUsage#used". A bad object name part makes the ObjectName
		// constructor throw MalformedObjectNameException.
		int index = attribute.indexOf(AttributeToolkit.DELIMITER);
		if (index < 0) {
			throw new MalformedObjectNameException("No attribute in " + attribute); //$NON-NLS-1$
		}
		return new AttributeDescriptor(new ObjectName(attribute.substring(0, index)), attribute.substring(index + 1));
	}

	public String toString() {
		return getClass().getName() + " - " + m_attributeInfo; //$NON-NLS-1$
	}
}
