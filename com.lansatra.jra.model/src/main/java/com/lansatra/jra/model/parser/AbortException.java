package com.lansatra.jra.model.parser;

/**
 * Thrown through the parser to stop it, when the user has asked to abort loading a recording.
 */
public class AbortException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AbortException(String message) {
		super(message);
	}
}
