package com.lansatra.mc.dtrace.recorder;

/**
 * Thrown if an {@link DTraceRecorder} operation fails. 
 */
public class DTraceRecorderException extends Exception {

	/**
	 * Fixed so serialized instances stay compatible. Change it only when the serialized form
	 * changes incompatibly.
	 */
	private static final long serialVersionUID = -496107913001795915L;

	/**
	 * Creates an instance of <code>DTraceRecorderException</code> with the specified detail message.
	 * 
	 * @param message the detail message.
	 */
	public DTraceRecorderException(String message) {
		super(message);
	}

	/**
	 * Creates an instance of <code>DTraceRecorderException</code> with the specified detail message
	 * and cause.
	 * 
	 * @param message the detail message.
	 * @param cause the cause.
	 */
	public DTraceRecorderException(String message, Throwable cause) {
		// Keep the cause so that remote or setup failures show their origin.
		super(message, cause);
	}
}
