package com.lansatra.mc.common;

import java.util.List;

/**
 * A stack trace: its frames, the top frame first.
 */
public interface IMCStackTrace {

	/**
	 * Whether the recorded stack trace was cut off.
	 */
	enum TruncationState {
		TRUNCATED, NOT_TRUNCATED, UNKNOWN;

		/**
		 * Null gives UNKNOWN.
		 */
		public static TruncationState fromBoolean(Boolean truncated) {
			if (truncated == null) {
				return UNKNOWN;
			}
			return truncated.booleanValue() ? TRUNCATED : NOT_TRUNCATED;
		}
	}

	List<? extends IMCFrame> getFrames();
}
