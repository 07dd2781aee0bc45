/*
 * Checks whether a number is greater than a stored maximum and logs each check. The maximum can be
 * written to and read back from a DOM element.
 */
package com.lansatra.console.notification;

import com.lansatra.console.model.ConsoleModel;
import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

/**
 * Evaluates numerical values to see if they are > a given value.
 *
 */
public class ValueEvaluatorNumberMax implements ValueEvaluator
{
	private static final String XML_ELEMENT_MAXVALUE =  "maxvalue";
	private double m_max;

	public ValueEvaluatorNumberMax()
	{
		
	}
	
	public ValueEvaluatorNumberMax(double max)
	{
		m_max = max;
	}
	
	public boolean triggerOn(Object val)
	{
		// A null value also fails this test, so it returns false and nothing is logged.
		if (!(val instanceof Number))
		{
			// Non-numeric values never trigger.
			return false;
		}
		
		// Any Number type is widened to double first, so an Integer 71 checked against a max of
		// 70.0 is compared as 71.0 > 70.0 and gives true.
		return triggerOn(((Number)val).doubleValue());
	}

	private boolean triggerOn(double val)
	{
		// The test is strict, so a value equal to the max does not trigger. A NaN value or max
		// never triggers, because comparisons with NaN are false.
		boolean result = val > m_max;
		ConsoleModel.getLogger().info("ValueEvaluatorNumberMax: " + val + " > " + m_max + " = " + result);
		return result;
	}

	public String toString()
	{
		// The float cast shortens the printed threshold to about seven significant digits. The
		// stored double is not changed.
		return "value > " + (float) m_max;
	}

	public double getMax()
	{
		return m_max;
	}

	public void setMax(double maxValue)
	{
		this.m_max = maxValue;
	}

	
	public void initializeFromXml(Element node)
	{
		// A missing setting falls back to "0", which gives a max of 0.0. Text that does not parse
		// as a number makes parseDouble throw NumberFormatException.
		setMax(Double.parseDouble(XmlToolkit.getSetting(node, XML_ELEMENT_MAXVALUE, "0")));
	}




	public void exportToXml(Element parentNode)
	{
		Element evalNode=XmlToolkit.addChildElement(parentNode, getComponentTag());
		XmlToolkit.setSetting(evalNode, ValueEvaluator.XML_ELEMENT_EVALUATOR_CLASS, getClass().getName());		
		// Double.toString keeps full double precision here, unlike the float-cast display strings.
		XmlToolkit.setSetting(evalNode, XML_ELEMENT_MAXVALUE, Double.toString(getMax()));	
	}

	public String getComponentTag()
	{
		return ValueEvaluator.XML_COMPONENT_TAG;
	}

	public String getOperatorString()
	{
		return ">";
	}


	public String getEvaluationConditionString()
	{
		return ">" + " " + (float) m_max;
	}	
}
