package com.lansatra.mc.flightrecorder.internal.api.factories;

import com.lansatra.mc.common.IMCFrame;
import com.lansatra.mc.common.IMCStackTrace;
import com.lansatra.mc.flightrecorder.api.EqualsToolkit;

import java.util.Arrays;
import java.util.List;

/**
 * The stack trace class. This is just a wrapper around a list of method frames
 * and more specifically only the top N. This implementation is not keeping a
 * static cache and will always construct a new instant.
 */
public class FLRStackTrace implements IMCStackTrace, IHashable<FLRStackTrace> {

	private final List<FLRFrame> m_list;
	private final int m_hashCode;
	private final FLRFrame m_topFrame;

	FLRStackTrace(FLRFrame[] list) {
		// The list is a view of the given array, and the hash below is never recomputed, so the
		// array must not change afterwards.
		m_list = Arrays.asList(list);
		m_topFrame = createTopFrame(list);
		m_hashCode = calcMethodHash();
	}

	private int calcMethodHash() {
		int hash = 23;
		for (int i = 0, n = m_list.size(); i < n; i++) {
			IMCFrame f = m_list.get(i);
			// Null frames add nothing to the hash, so [null, A] and [A] hash alike but are not
			// equal.
			if (f != null) {
				hash = EqualsToolkit.hash(hash, f.getMethod());
			}
		}
		return hash;
	}

	private FLRFrame createTopFrame(FLRFrame[] list) {
		// Only the first frame is considered; if it is null or has no method, the top frame is
		// null rather than the next frame.
		if (list.length > 0 && list[0] != null && (list[0]).getMethod() != null) {
			return list[0];
		}
		return null;
	}

	public FLRFrame getValidTopFrame() {
		return m_topFrame;
	}

	public List<? extends IMCFrame> getFrames() {
		return m_list;
	}

	@Override
	public int calculateHashCode() {
		return m_hashCode;
	}

	@Override
	public boolean isEqual(FLRStackTrace thatStackTrace) {
		if (thatStackTrace == this) {
			return true;
		}
		List<? extends IMCFrame> thatList = thatStackTrace.getFrames();
		int n = thatList.size();
		if (n == m_list.size()) {
			for (int i = 0; i < n; i++) {
				IMCFrame thisFrame = m_list.get(i);
				IMCFrame thatFrame = thatList.get(i);
				// Frames match on method alone, not on type, and a null frame only matches a null
				// frame.
				if (thisFrame != null && thatFrame != null) {
					if (!EqualsToolkit.nullSafeEquals(thisFrame.getMethod(), thatFrame.getMethod())) {
						return false;
					}
				} else if (thisFrame != thatFrame) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

}
