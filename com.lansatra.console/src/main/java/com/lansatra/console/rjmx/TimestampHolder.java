package com.lansatra.console.rjmx;

/**
 * An utility class. When using multiple data holders at the same time as maintaining
 * a timestamp outside, this class can be used to keep things synchronized.
 */
public class TimestampHolder {
	/**
	 * Mutable on purpose: everyone sharing one holder sees each update.
	 */
	public long timestamp;
}
