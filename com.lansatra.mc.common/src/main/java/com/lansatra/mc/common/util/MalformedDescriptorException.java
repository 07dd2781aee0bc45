package com.lansatra.mc.common.util;

/**
 * Thrown when a method descriptor cannot be parsed.
 */
public class MalformedDescriptorException extends Exception {

	private static final long serialVersionUID = 1L;

	public MalformedDescriptorException(String message) {
		super(message);
	}
}
