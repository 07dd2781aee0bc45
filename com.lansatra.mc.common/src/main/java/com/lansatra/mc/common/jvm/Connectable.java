/*
 * Connection status of a JVM; UNKNOWN and MGMNT_AGENT_STARTED count as neither unconnectable nor
 * attachable.
 */
package com.lansatra.mc.common.jvm;

public enum Connectable {
	ATTACHABLE, MGMNT_AGENT_STARTED, NO, UNKNOWN;

	public boolean isUnconnectable() {
		if (this == NO) {
			return true;
		}
		return false;
	}

	public boolean isAttachable() {
		if (this == ATTACHABLE) {
			return true;
		}
		return false;
	}

}
