/*
 * A test on a single value, stored as XML: triggerOn decides from one object whether to fire, and
 * two methods return operator and condition text.
 */
package com.lansatra.mc.rjmx.notification;

import com.lansatra.mc.common.xml.XmlEnabled;

import org.w3c.dom.Element;

public interface IValueEvaluator extends XmlEnabled {
	/**
	 * Tag names for the evaluator element and for its implementing class inside the XML.
	 */
	public final static String XML_COMPONENT_TAG = "value_evaluator";

	public final static String XML_ELEMENT_EVALUATOR_CLASS = "value_evaluator_class";

	public boolean triggerOn(Object object);

	public String getOperatorString();

	public String getEvaluationConditionString();

	public void initializeFromXml(Element element);
}
