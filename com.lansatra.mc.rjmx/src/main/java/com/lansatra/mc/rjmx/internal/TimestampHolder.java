package com.lansatra.mc.rjmx.internal;

/**
 * Carries the (approximate server) time of a batch of attribute reads back to the caller.
 */
public class TimestampHolder {
	public long timestamp;
}
