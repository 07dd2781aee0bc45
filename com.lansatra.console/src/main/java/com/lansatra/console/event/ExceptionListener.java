package com.lansatra.console.event;

import java.util.EventListener;

/**
 * Handles exception.
 */
public interface ExceptionListener extends EventListener {

	/**
	 * Catches an exception and performs something on that
	 * exception, for example logging the exception.
	 * @param exceptionEvent Details of the ExceptionEvent.
	 */
	public void handleException(ExceptionEvent exceptionEvent);
	
}
