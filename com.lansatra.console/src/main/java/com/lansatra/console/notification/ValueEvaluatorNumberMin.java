/*
 * Checks whether a number is less than a stored minimum and logs each check. The minimum is saved
 * to and restored from a DOM element in the same way as the maximum evaluator.
 */
package com.lansatra.console.notification;

import com.lansatra.console.model.ConsoleModel;
import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

/**
 * Evaluates numerical values to see if they are < a given value.
 *
 */
public class ValueEvaluatorNumberMin implements ValueEvaluator
{
	private static final String XML_ELEMENT_MINVALUE = "minvalue";
	private double m_min;

	public ValueEvaluatorNumberMin()
	{
		
	}
	
	public ValueEvaluatorNumberMin(double min)
	{
		m_min = min;
	}
	
	public boolean triggerOn(Object val)
	{
		// A null value also fails instanceof, so it returns false and nothing is logged.
		if (!(val instanceof Number))
		{
			// Non-numeric values never trigger.
			return false;
		}
		
		// Every Number is widened to double, so a Long 5 checked against a min of 10.0 becomes 5.0
		// < 10.0 and gives true.
		return triggerOn(((Number)val).doubleValue());
	}

	private boolean triggerOn(double val)
	{
		// The test is strict, so a value equal to the min does not trigger. NaN never triggers.
		boolean result = val < m_min;
		ConsoleModel.getLogger().info("ValueEvaluatorNumberMin: " + val + " < " + m_min + " = " + result);
		return result;
	}
	
	public double getMin()
	{
		return m_min;
	}

	public void setMin(double minValue)
	{
		this.m_min = minValue;
	}
	
	public void initializeFromXml(Element node)
	{
		// An absent setting leaves the min at 0.0. Non-numeric text throws NumberFormatException.
		setMin(Double.parseDouble(XmlToolkit.getSetting(node, XML_ELEMENT_MINVALUE, "0")));
	}




	public void exportToXml(Element parentNode)
	{
		Element evalNode=XmlToolkit.addChildElement(parentNode, getComponentTag());
		XmlToolkit.setSetting(evalNode, ValueEvaluator.XML_ELEMENT_EVALUATOR_CLASS, getClass().getName());		
		// The class name is written next to the threshold, and the threshold keeps full double
		// precision.
		XmlToolkit.setSetting(evalNode, XML_ELEMENT_MINVALUE, Double.toString(getMin()));	
	}	
	
	public String toString()
	{
		// The float cast only rounds the displayed number; m_min itself keeps its double value.
		return "value < " + (float) m_min;
	}

	public String getComponentTag()
	{
		return ValueEvaluator.XML_COMPONENT_TAG;
	}

	public String getOperatorString()
	{
		return "<";
	}


	public String getEvaluationConditionString()
	{
		return "< " + (float) m_min;
	}	
}
