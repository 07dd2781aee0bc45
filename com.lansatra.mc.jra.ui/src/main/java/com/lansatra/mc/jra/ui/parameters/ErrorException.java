package com.lansatra.mc.jra.ui.parameters;

/**
 * Exception thrown when an option value is not valid.
 */
public class ErrorException extends Exception {

	/**
	 * A fixed serial ID keeps serialized instances compatible across changes to the class.
	 */
	private static final long serialVersionUID = 578653406445591241L;

	public ErrorException(String message) {
		super(message);
	}
}
