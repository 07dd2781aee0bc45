package com.lansatra.console.attribute;

import com.lansatra.console.attribute.storage.AttributeStorage;
import com.lansatra.console.attribute.storage.SingleValueAttributeStorage;
import com.lansatra.console.model.ConsoleModel;
import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.console.rjmx.RJMXConnectorModel;
import com.lansatra.console.util.Range;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import javax.management.MalformedObjectNameException;

/**
 * Base of the console subscriptions: keeps the last event and the events in the attribute storage
 * (the last value only, until a buffering storage is set), and passes the events to the listeners.
 */
public abstract class AbstractAttributeSubscription implements AttributeSubscription {
	private final RJMXConnectorModel m_model;
	private final AttributeInfo m_attributeInfo;
	private final List m_listeners = new CopyOnWriteArrayList();
	private AttributeStorage m_storage;
	private AttributeEvent m_lastEvent;

	public AbstractAttributeSubscription(RJMXConnectorModel model, AttributeInfo attributeInfo) {
		m_model = model;
		m_attributeInfo = attributeInfo;
		SingleValueAttributeStorage storage = new SingleValueAttributeStorage();
		storage.setAssociatedAttributeSubscription(this);
		m_storage = storage;
	}

	public AttributeInfo getAttributeInfo() {
		return m_attributeInfo;
	}

	public RJMXConnectorModel getRJMXConnectorModel() {
		return m_model;
	}

	public ConnectionDescriptor getConnectionDescriptor() {
		return m_model.getConnectionDescriptor();
	}

	public String getName() {
		return m_attributeInfo.getDisplayName();
	}

	public String getDescription() {
		return m_attributeInfo.getDescription();
	}

	public synchronized AttributeStorage getAttributeStorage() {
		return m_storage;
	}

	/**
	 * The storage replaced is closed.
	 */
	public synchronized void setAttributeStorage(AttributeStorage storage) {
		if (m_storage != null && m_storage != storage) {
			m_storage.close();
		}
		m_storage = storage;
	}

	public long getFirstTimestamp() {
		return getAttributeStorage().getFirstTimestamp();
	}

	public long getLastTimestamp() {
		return getAttributeStorage().getLastTimestamp();
	}

	public List getAttributeEvents(long afterTimestamp, long beforeTimestamp, Range ensureMaxNrOfResults) {
		return getAttributeStorage().getAttributeEvents(afterTimestamp, beforeTimestamp, ensureMaxNrOfResults);
	}

	public boolean isEmpty() {
		return getAttributeStorage().isEmpty();
	}

	public AttributeEvent getLastAttributeEvent() {
		return m_lastEvent;
	}

	public void addAttributeChangeListener(AttributeSubscriptionListener listener) {
		m_listeners.add(listener);
	}

	public void removeAttributeChangeListener(AttributeSubscriptionListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * Passes the event to the listeners; a failing listener is logged and does not keep it from
	 * the others.
	 */
	public void fireAttributeChange(AttributeEvent event) {
		for (Iterator iter = m_listeners.iterator(); iter.hasNext();) {
			AttributeSubscriptionListener listener = (AttributeSubscriptionListener) iter.next();
			try {
				listener.onAttributeChange(event);
			} catch (RuntimeException e) {
				ConsoleModel.getLogger().log(Level.WARNING, "Listener failed on " + event, e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Remembers the event, stores it and fires it.
	 */
	protected void storeAndFireEvent(AttributeEvent event) {
		m_lastEvent = event;
		getAttributeStorage().addAttributeEvent(event);
		fireAttributeChange(event);
	}

	/**
	 * @param attribute
	 *            qualified attribute name, "objectname#attribute"
	 * @return the subscription of the attribute on the same connection
	 */
	protected AbstractAttributeSubscription getAttributeFromString(String attribute)
			throws MalformedObjectNameException {
		return AttributeSubscriptionFactory.getAttributeSubscription(new AttributeName(attribute), m_model);
	}
}
