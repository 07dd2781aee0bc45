/*
 * Describes one kind of notification by its name, description, evaluator class and aspect class.
 * The constructor sets all four through the private setters, so afterwards only the evaluator
 * class can be changed, through its public setter. Display text comes from the name alone.
 */
package com.lansatra.console.notification;

public class NotificationType implements Describable
{
	private String m_name;
	private String m_description;
	private Class m_evaluatorClass;
	private Class m_aspectClass;
		
	public NotificationType (String name, String description, 
		Class evalClass, Class extendedAspectClass)
	{
		setName(name);
		setDescription(description);
		setEvaluatorClass(evalClass);
		setAspectClass(extendedAspectClass);
	}		

	public String getDescription()
	{
		return m_description;
	}
	
	private void setDescription(String description)
	{
		m_description = description;
	}
	
	public String getName()
	{
		return m_name;
	}
	
	private void setName(String name)
	{
		m_name = name;
	}
	
	public Class getEvaluatorClass()
	{
		return m_evaluatorClass;
	}
	
	public void setEvaluatorClass(Class evaluatorClass)
	{
		m_evaluatorClass = evaluatorClass;
	}	
	
	public String toString()
	{
		return getLocalizedName();
	}
	
	/**
	 * This returns the name unchanged, and toString depends on it, so any list showing these
	 * objects displays the plain name.
	 */
	public String getLocalizedName()
	{
		return getName();
	}
	
	private void setAspectClass(Class aClass)
	{
		m_aspectClass = aClass;
	}
	
	public Class getAspectClass()
	{
		return m_aspectClass;
	}		
	
}
