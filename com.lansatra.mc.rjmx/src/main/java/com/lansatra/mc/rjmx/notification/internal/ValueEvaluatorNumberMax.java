/*
 * Accepts a value only if it is a Number whose double form is greater than the stored limit, so
 * values equal to the limit are rejected. exportToXml writes a child element holding the class
 * name and the limit. NotificationTrigger reads that class name back to create the evaluator and
 * then passes that element to initializeFromXml.
 */
package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.notification.IValueEvaluator;

import org.w3c.dom.Element;

/**
 * Accepts numbers strictly greater than a limit.
 */
public class ValueEvaluatorNumberMax implements IValueEvaluator {
	private static final String XML_ELEMENT_MAXVALUE = "maxvalue"; //$NON-NLS-1$

	private double m_max;

	public ValueEvaluatorNumberMax() {
	}

	public ValueEvaluatorNumberMax(double max) {
		m_max = max;
	}

	public boolean triggerOn(Object value) {
		// Example: a limit of 100 accepts 100.5 and rejects 100. A NaN value never triggers,
		// because every comparison with NaN is false.
		return value instanceof Number && ((Number) value).doubleValue() > m_max;
	}

	public String getOperatorString() {
		return ">"; //$NON-NLS-1$
	}

	public String getEvaluationConditionString() {
		// The float cast shortens the limit only in the displayed text; the stored double is
		// unchanged.
		return "> " + (float) m_max; //$NON-NLS-1$
	}

	public String toString() {
		return "value " + getEvaluationConditionString(); //$NON-NLS-1$
	}

	public void initializeFromXml(Element node) {
		// A missing setting gives a limit of 0, so any positive number then triggers.
		m_max = Double.parseDouble(XmlToolkit.getSetting(node, XML_ELEMENT_MAXVALUE, "0")); //$NON-NLS-1$
	}

	public void exportToXml(Element parentNode) {
		Element evaluatorNode = XmlToolkit.addChildElement(parentNode, getComponentTag());
		XmlToolkit.setSetting(evaluatorNode, XML_ELEMENT_EVALUATOR_CLASS, getClass().getName());
		XmlToolkit.setSetting(evaluatorNode, XML_ELEMENT_MAXVALUE, Double.toString(m_max));
	}

	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}
}
