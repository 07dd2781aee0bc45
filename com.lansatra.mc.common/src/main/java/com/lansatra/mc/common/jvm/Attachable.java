package com.lansatra.mc.common.jvm;

/**
 * Can a JVM be attached to.
 */
public enum Attachable {
	YES, NO, UNKNOWN;

	/**
	 * Maps a known boolean to YES or NO; this never yields UNKNOWN.
	 */
	public static Attachable valueOf(boolean attachable) {
		if (attachable) {
			return YES;
		} else {
			return NO;
		}
	}
}
