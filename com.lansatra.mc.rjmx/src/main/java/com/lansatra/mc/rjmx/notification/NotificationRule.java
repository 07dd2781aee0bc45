/*
 * Holds a named rule made of a trigger, an optional action and an ordered list of constraints. The
 * trigger calls fire, which runs the action only when every constraint accepts the event.
 * exportToXml writes the name, trigger, action and constraints under one rule element. The action
 * and each constraint also get their class name there. initializeFromXml reads that layout back
 * and uses the factory to rebuild each part.
 */
package com.lansatra.mc.rjmx.notification;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.notification.internal.NotificationTrigger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A named rule: when its trigger fires on a connection, and every constraint holds for the event,
 * the action handles the event.
 */
public class NotificationRule implements XmlEnabled {
	public final static String XML_COMPONENT_TAG = "notification_rule"; //$NON-NLS-1$
	private final static String XML_ELEMENT_NAME = "name"; //$NON-NLS-1$
	private final static String XML_ELEMENT_CLASS = "class"; //$NON-NLS-1$
	private final static String XML_ELEMENT_CONSTRAINTS = "constraints"; //$NON-NLS-1$

	/**
	 * Null for rules built with the name, trigger and action constructor. Reading from XML calls
	 * this factory.
	 */
	private final INotificationFactory m_factory;
	private String m_name;
	private INotificationTrigger m_trigger;
	private INotificationAction m_action;
	/**
	 * Holds INotificationConstraint objects in insertion order, which is also the order fire
	 * checks them.
	 */
	private final List m_constraints = new ArrayList();

	/**
	 * @param factory
	 *            creates the trigger, action and constraints when the rule is read from XML
	 */
	public NotificationRule(INotificationFactory factory) {
		m_factory = factory;
	}

	public NotificationRule(String name, INotificationTrigger trigger, INotificationAction action) {
		m_factory = null;
		m_name = name;
		m_trigger = trigger;
		m_action = action;
	}

	public String getName() {
		return m_name;
	}

	public boolean hasTrigger() {
		return m_trigger != null;
	}

	public INotificationTrigger getTrigger() {
		return m_trigger;
	}

	public void addConstraint(INotificationConstraint constraint) {
		m_constraints.add(constraint);
	}

	/**
	 * Called by the trigger when it fires: runs the action if every constraint holds.
	 */
	public void fire(NotificationEvent event) {
		// Checking stops at the first constraint that rejects the event, so later constraints are
		// not asked. With no constraints the action always runs.
		for (Iterator iter = m_constraints.iterator(); iter.hasNext();) {
			if (!((INotificationConstraint) iter.next()).isValid(event)) {
				return;
			}
		}
		if (m_action != null) {
			m_action.handleNotificationEvent(event);
		}
	}

	public String toString() {
		return m_name;
	}

	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}

	public void exportToXml(Element parentNode) {
		Element ruleNode = XmlToolkit.addChildElement(parentNode, getComponentTag());
		XmlToolkit.setSetting(ruleNode, XML_ELEMENT_NAME, m_name);
		if (m_trigger != null) {
			// The trigger gets no class setting, because reading always builds it through
			// factory.createTrigger.
			m_trigger.exportToXml(XmlToolkit.addChildElement(ruleNode, m_trigger.getComponentTag()));
		}
		if (m_action != null) {
			exportComponent(ruleNode, m_action);
		}
		Element constraintsNode = XmlToolkit.addChildElement(ruleNode, XML_ELEMENT_CONSTRAINTS);
		for (Iterator iter = m_constraints.iterator(); iter.hasNext();) {
			exportComponent(constraintsNode, (XmlEnabled) iter.next());
		}
	}

	private static void exportComponent(Element parentNode, XmlEnabled component) {
		Element node = XmlToolkit.addChildElement(parentNode, component.getComponentTag());
		// The stored class name is what initializeFromXml later hands to the factory to recreate
		// the component.
		XmlToolkit.setSetting(node, XML_ELEMENT_CLASS, component.getClass().getName());
		component.exportToXml(node);
	}

	/**
	 * Reads the rule exported by exportToXml, creating its parts with the factory.
	 */
	public void initializeFromXml(Element ruleNode) throws Exception {
		// A missing name element becomes an empty name.
		m_name = XmlToolkit.getSetting(ruleNode, XML_ELEMENT_NAME, ""); //$NON-NLS-1$
		NotificationTrigger trigger = m_factory.createTrigger();
		// The node is found by the new trigger's own tag. If it is absent, m_trigger keeps its
		// previous value.
		Element triggerNode = XmlToolkit.getChildElementOrNull(ruleNode, trigger.getComponentTag());
		if (triggerNode != null) {
			trigger.initializeFromXml(triggerNode);
			m_trigger = trigger;
		}
		// Export wrote the action under its own component tag, so it is found here only when that
		// tag equals AbstractNotificationAction's tag. Otherwise m_action keeps its previous
		// value.
		Element actionNode = XmlToolkit.getChildElementOrNull(ruleNode,
				com.lansatra.mc.rjmx.notification.internal.AbstractNotificationAction.XML_COMPONENT_TAG);
		if (actionNode != null) {
			m_action = m_factory.createAction(XmlToolkit.getSetting(actionNode, XML_ELEMENT_CLASS, "")); //$NON-NLS-1$
			m_action.initializeFromXml(actionNode);
		}
		// Clearing first makes the read replace the constraint list instead of appending to it, so
		// a rule read twice has no duplicates.
		m_constraints.clear();
		Element constraintsNode = XmlToolkit.getChildElementOrNull(ruleNode, XML_ELEMENT_CONSTRAINTS);
		if (constraintsNode != null) {
			// Only children with the constraint tag are read, and other elements under the
			// constraints node are skipped.
			List constraintNodes = XmlToolkit.getChildElementsByTag(constraintsNode,
					com.lansatra.mc.rjmx.notification.internal.AbstractNotificationConstraint.XML_COMPONENT_TAG);
			for (Iterator iter = constraintNodes.iterator(); iter.hasNext();) {
				Element constraintNode = (Element) iter.next();
				INotificationConstraint constraint = m_factory.createConstraint(XmlToolkit.getSetting(
						constraintNode, XML_ELEMENT_CLASS, "")); //$NON-NLS-1$
				constraint.initializeFromXml(constraintNode);
				m_constraints.add(constraint);
			}
		}
	}
}
