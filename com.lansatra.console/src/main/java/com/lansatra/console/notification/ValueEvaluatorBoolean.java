package com.lansatra.console.notification;

import com.lansatra.mc.rjmx.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

/**
 * Evaluates boolean arguments
 *
 */
public class ValueEvaluatorBoolean implements ValueEvaluator, XmlEnabled
{

	public boolean triggerOn(Object val)
	{
		// A null or non-Boolean value yields false, as in the number evaluators.
		if (!(val instanceof Boolean))
			return false;
		return ((Boolean)val).booleanValue();
	}


	/** {@inheritDoc} **/
	public void initializeFromXml(Element node)
	{
		/* We don't need to initialize anything in this class. */
	}


	/** {@inheritDoc} **/
	public void exportToXml(Element parentNode)
	{
		// Only the class name is written, since this evaluator has no state.
		Element evalNode=XmlToolkit.addChildElement(parentNode, getComponentTag());
		XmlToolkit.setSetting(evalNode, ValueEvaluator.XML_ELEMENT_EVALUATOR_CLASS, this.getClass().getName());
	}	
	
	/**
	 * {@inheritDoc}
	 */
	public String toString()
	{
		return "boolean true";
	}
	
	public String getComponentTag()
	{
		return ValueEvaluator.XML_COMPONENT_TAG;
	}

	public String getOperatorString()
	{
		return "is";
	}


	public String getEvaluationConditionString()
	{
		return "is true";
	}	
}
