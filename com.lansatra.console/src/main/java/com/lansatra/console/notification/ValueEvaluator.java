package com.lansatra.console.notification;

import com.lansatra.mc.rjmx.xml.XmlEnabled;

import org.w3c.dom.Element;

/**
 * Evaluates a value to see if it should cause an action
 *
 */
public interface ValueEvaluator extends XmlEnabled
{
	/**
	 * Tag of the element that each evaluator adds in exportToXml.
	 */
	public static final String XML_COMPONENT_TAG = "value_evaluator";
	
	/**
	 * Setting inside that element that holds the full name of the implementing class.
	 */
	public static final String XML_ELEMENT_EVALUATOR_CLASS = "value_evaluator_class";

	/**
	 * @param value a value to be evaluated
	 * @return boolean indication whether the value shall trigger an action
	 */
	public boolean triggerOn(Object value);

	/**
	 * 
	 * @return operator string, e.g. "is" or "==" or "<="
	 */
	public String getOperatorString();
	
	
	/**
	 * @return Describes the evaluation in a human readable format, e.g ">70"
	 */
	public String getEvaluationConditionString();
	
	/**
	 * Initialize the object from DOM
	 * 
	 * @param node Node which contains the settings for this object
	 */
	public void initializeFromXml(Element node);

}
