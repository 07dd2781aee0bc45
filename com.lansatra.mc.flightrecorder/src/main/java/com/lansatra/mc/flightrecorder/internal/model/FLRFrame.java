package com.lansatra.mc.flightrecorder.internal.model;

import com.lansatra.mc.common.internal.MCFrame;
import com.lansatra.mc.flightrecorder.util.EqualsToolkit;

/**
 * A JFR specific stack trace frame. Equality uses the method and the frame type, not the line
 * number.
 */
public final class FLRFrame extends MCFrame {

	private int m_hashCode;

	@Override
	public int hashCode() {
		// The hash is cached lazily, with zero meaning not yet computed, so a hash of zero is
		// recomputed on each call. It uses only the method, which is also the first thing equals
		// compares.
		if (m_hashCode == 0) {
			m_hashCode = EqualsToolkit.hash(23, getMethod());
		}
		return m_hashCode;
	}

	@Override
	public String toString() {
		if (getMethod() != null) {
			return getMethod().getMethodName();
		} else {
			return "<unknown>"; //$NON-NLS-1$
		}
	}

	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (object instanceof FLRFrame) {
			FLRFrame thatFrame = (FLRFrame) object;
			// The line number is never compared, only the method and then the frame type.
			if (EqualsToolkit.nullSafeEquals(thatFrame.getMethod(), getMethod())) {
				return EqualsToolkit.nullSafeEquals(thatFrame.getType(), getType());
			}
		}
		return false;
	}
}
