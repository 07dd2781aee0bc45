package com.lansatra.mc.rjmx.persistence.internal;

import java.io.IOException;

/**
 * Thrown when an event is added to a persistent data aggregator that has been closed.
 */
public class AggregatorClosedException extends IOException {
	private static final long serialVersionUID = 1L;

	public AggregatorClosedException(String message) {
		super(message);
	}
}
