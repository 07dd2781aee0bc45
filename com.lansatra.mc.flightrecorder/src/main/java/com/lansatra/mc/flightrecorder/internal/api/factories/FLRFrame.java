/*
 * Stack frame whose equality depends on its method and its type, while its hash, computed lazily
 * and then kept, depends on the method alone; frames equal by method and type therefore always
 * share a hash and can serve as hash keys.
 */
package com.lansatra.mc.flightrecorder.internal.api.factories;

import com.lansatra.mc.common.internal.MCFrame;
import com.lansatra.mc.flightrecorder.api.EqualsToolkit;

/**
 * The frame class
 */
public final class FLRFrame extends MCFrame {

	private int m_hashCode;

	@Override
	public int hashCode() {
		// Zero means not yet computed, so a hash that really comes out as zero is recomputed on
		// every call; the method should be in place before the first call.
		if (m_hashCode == 0) {
			m_hashCode = EqualsToolkit.hash(23 , getMethod());
		}
		return m_hashCode;
	}

	@Override
	public String toString() {
		// Frames without a method print as a placeholder instead of throwing.
		if (getMethod() != null) {
			return getMethod().getMethodName();
		}
		return "<unknown>";
	}

	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (object instanceof FLRFrame) {
			FLRFrame thatFrame = (FLRFrame) object;
			if (EqualsToolkit.nullSafeEquals(thatFrame.getMethod(), getMethod())) {
				if (EqualsToolkit.nullSafeEquals(thatFrame.getType(), getType())) {
					return true;
				}
			}
		}
		return false;
	}

}
