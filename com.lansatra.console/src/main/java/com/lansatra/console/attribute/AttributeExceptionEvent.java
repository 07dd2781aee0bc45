package com.lansatra.console.attribute;

/**
 * Used to fire when an exception was caught in the attribute retrieval
 */
public class AttributeExceptionEvent extends AttributeEvent {
	private final Throwable m_exception;

	public AttributeExceptionEvent(final AttributeSubscription source, long timestamp,
			Throwable exception) {
		// The value is always null for exception events. The exception is not compared in equals.
		super(source, timestamp, null);
		m_exception = exception;
	}

	public Throwable getException() {
		return m_exception;
	}
}
