/*
 * Fires a rule once the evaluator has accepted values on a connection for at least the sustain
 * time. For each connection handle it stores the timestamp of the first accepted value, or
 * Long.MIN_VALUE after a firing, and it clears that entry when a value is rejected. A value
 * listener on each connection calls triggerOn. The settings are stored by exportToXml and restored
 * by initializeFromXml, which recreates the evaluator from its stored class name.
 */
package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.notification.INotificationTrigger;
import com.lansatra.mc.rjmx.notification.IValueEvaluator;
import com.lansatra.mc.rjmx.notification.NotificationEvent;
import com.lansatra.mc.rjmx.notification.NotificationRule;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Fires a rule when the evaluator has accepted the values of the attribute for at least the
 * sustain time. It fires once, and again only after a value has been rejected.
 */
public class NotificationTrigger implements INotificationTrigger {
	public final static String XML_COMPONENT_TAG = "notification_trigger"; //$NON-NLS-1$
	private final static String XML_ELEMENT_ATTRIBUTE = "attribute"; //$NON-NLS-1$
	private final static String XML_ELEMENT_SUSTAIN_TIME = "sustain_time"; //$NON-NLS-1$

	private AttributeDescriptor m_attributeDescriptor;
	private IValueEvaluator m_valueEvaluator;
	/** In seconds. */
	private int m_sustainTime;
	/** Per connection: the timestamp of the first accepted value, or Long.MIN_VALUE once fired. */
	private final Map m_acceptedSince = new HashMap();

	/**
	 * This constructor leaves the descriptor and the evaluator null, so initializeFromXml must run
	 * before triggerOn or toString is called.
	 */
	public NotificationTrigger() {
	}

	public NotificationTrigger(AttributeDescriptor attributeDescriptor, IValueEvaluator valueEvaluator, int sustainTime) {
		m_attributeDescriptor = attributeDescriptor;
		m_valueEvaluator = valueEvaluator;
		m_sustainTime = sustainTime;
	}

	public synchronized void triggerOn(IConnectionHandle connectionHandle, NotificationRule notificationRule,
			AttributeValueEvent attributeValueEvent) {
		// A rejected value removes the connection's entry, so the next accepted value starts a new
		// sustain period and the rule can fire again.
		if (!m_valueEvaluator.triggerOn(attributeValueEvent.getValue())) {
			m_acceptedSince.remove(connectionHandle);
			return;
		}
		Long since = (Long) m_acceptedSince.get(connectionHandle);
		// The first accepted value after a reset starts the period at its own timestamp, so with a
		// sustain time of 0 the rule fires on that same value.
		if (since == null) {
			since = Long.valueOf(attributeValueEvent.getTimestamp());
			m_acceptedSince.put(connectionHandle, since);
		}
		// Example: with a sustain time of 5 and acceptance since 10000, the rule fires on an
		// accepted value at 15000 but not at 14999. The MIN_VALUE check blocks repeat firing while
		// values stay accepted, and 1000L keeps the product in long arithmetic.
		if (since.longValue() != Long.MIN_VALUE
				&& attributeValueEvent.getTimestamp() - since.longValue() >= m_sustainTime * 1000L) {
			// The marker is stored before fire is called, so even if fire throws, the rule does
			// not fire again until a value is rejected.
			m_acceptedSince.put(connectionHandle, Long.valueOf(Long.MIN_VALUE));
			notificationRule.fire(new NotificationEvent(connectionHandle, notificationRule, attributeValueEvent));
		}
	}

	public AttributeDescriptor getAttributeDescriptor() {
		return m_attributeDescriptor;
	}

	public IValueEvaluator getValueEvaluator() {
		return m_valueEvaluator;
	}

	public int getSustainTime() {
		return m_sustainTime;
	}

	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}

	public void exportToXml(Element node) {
		XmlToolkit.setSetting(node, XML_ELEMENT_ATTRIBUTE, m_attributeDescriptor.getQualifiedName());
		XmlToolkit.setSetting(node, XML_ELEMENT_SUSTAIN_TIME, Integer.toString(m_sustainTime));
		m_valueEvaluator.exportToXml(node);
	}

	/**
	 * The evaluator is created from the class name its exportToXml stored.
	 */
	public void initializeFromXml(Element node) throws Exception {
		m_attributeDescriptor = AttributeDescriptor.createFromQualifiedName(XmlToolkit.getSetting(node,
				XML_ELEMENT_ATTRIBUTE, "")); //$NON-NLS-1$
		// A missing sustain time gives 0 seconds. Text that is not a number throws
		// NumberFormatException to the caller.
		m_sustainTime = Integer.parseInt(XmlToolkit.getSetting(node, XML_ELEMENT_SUSTAIN_TIME, "0")); //$NON-NLS-1$
		Element evaluatorNode = XmlToolkit.getChildElementOrNull(node, IValueEvaluator.XML_COMPONENT_TAG);
		String evaluatorClass = XmlToolkit.getSetting(evaluatorNode, IValueEvaluator.XML_ELEMENT_EVALUATOR_CLASS, ""); //$NON-NLS-1$
		// The evaluator class is loaded by name and created through its no-argument constructor,
		// as ValueEvaluatorNumberMax has.
		m_valueEvaluator = (IValueEvaluator) Class.forName(evaluatorClass).newInstance();
		m_valueEvaluator.initializeFromXml(evaluatorNode);
	}

	public String toString() {
		return m_attributeDescriptor + " " + m_valueEvaluator.getEvaluationConditionString(); //$NON-NLS-1$
	}
}
