package com.lansatra.mc.jra.ui.parameters;

/**
 * An exception that is not a fatal error, but just better to take care of
 * immediately by printing a warning. And usually this Exception is not meant to
 * be rethrown.
 * 
 */
public class WarningException extends Exception {
	/**
	 * Fixed so that serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = 4557593038167869137L;

	/**
	 * @param message the warning text
	 */
	public WarningException(String message) {
		super(message);
	}
}
