package com.lansatra.console.model;

/**
 * AbstractModel is the parent class for all classes that implement parts in the model.
 * AbstractModel is used to capture methods that overlap between the different classes representing
 * the model, without need to create an additional coupling between the classes.   
 */

public abstract class AbstractModel extends StateChangeHelper {
	
	private ExceptionHandler m_exceptionHandler;


	/**
	 * Returns the ExceptionHandler used for firing ExceptionEvents.
	 * @return ExceptionHandler used for firing ExceptionEvents.
	 */
	public ExceptionHandler getExceptionHandler() {
		// Created on first use and kept, so listeners added to the returned handler stay
		// registered.
		if (m_exceptionHandler == null) {
			m_exceptionHandler = new ExceptionHandler();
		}
		return m_exceptionHandler;
	}
}
