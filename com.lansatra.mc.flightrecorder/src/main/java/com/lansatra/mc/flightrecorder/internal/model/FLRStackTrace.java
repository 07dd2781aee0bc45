/*
 * Builds an immutable stack trace that drops frames from one package prefix and precomputes its
 * top frame, its hash and its almost-root frame. Equality through IHashable compares only the
 * methods of the frames, in order. Line numbers, frame types and truncation state are ignored.
 */
package com.lansatra.mc.flightrecorder.internal.model;

import com.lansatra.mc.common.IMCFrame;
import com.lansatra.mc.common.IMCStackTrace;
import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.IHashable;
import com.lansatra.mc.flightrecorder.util.EqualsToolkit;

import java.util.ArrayList;
import java.util.List;

public final class FLRStackTrace implements IMCStackTrace, IHashable<FLRStackTrace> {

	private final List<FLRFrame> m_list;
	private final int m_hashCode;
	private final FLRFrame m_topFrame;
	private final FLRFrame m_almostThreadRootFrame;
	private final TruncationState m_truncated;

	public FLRStackTrace(FLRFrame[] frames, Boolean truncated) {
		// The list must be built first because the three following steps read it.
		this.m_list = buildFilteredStackTrace(frames);
		this.m_topFrame = findTopFrame();
		this.m_hashCode = calcMethodHash();
		this.m_almostThreadRootFrame = findAlmostThreadRootFrame();
		this.m_truncated = TruncationState.fromBoolean(truncated);
	}

	/**
	 * Array elements must not be null. Frames with no method or no package name are kept.
	 */
	private static List<FLRFrame> buildFilteredStackTrace(FLRFrame[] frames) {
		ArrayList<FLRFrame> list = new ArrayList<FLRFrame>(frames.length);
		for (FLRFrame f : frames) {
			if (f.getMethod() == null || f.getMethod().getPackageName() == null
					|| !f.getMethod().getPackageName().startsWith("oracle.jrockit.jfr.")) { //$NON-NLS-1$
				list.add(f);
			}
		}
		// Releases the capacity left over when frames were dropped.
		list.trimToSize();
		return list;
	}

	private FLRFrame findAlmostThreadRootFrame() {
		// Takes the second-to-last filtered frame, and only for 3 to 61 frames. Any other count yields null.
		// Example: 10 frames gives index 8.
		if (m_list.size() > 2 && m_list.size() < 62) {
			return m_list.get(m_list.size() - 2);
		}
		return null;
	}

	/**
	 * Folds each method's hash in order, so the same methods in a different order usually hash
	 * differently. This matches isEqual's ordered comparison.
	 */
	private int calcMethodHash() {
		int hash = 23;
		int size = m_list.size();
		for (int n = 0; n < size; n++) {
			IMCFrame frame = m_list.get(n);
			if (frame != null) {
				hash = EqualsToolkit.hash(hash, frame.getMethod());
			}
		}
		return hash;
	}

	/**
	 * Returns null when the first frame has no method, even if later frames do.
	 */
	private FLRFrame findTopFrame() {
		if (m_list.size() > 0 && m_list.get(0) != null && m_list.get(0).getMethod() != null) {
			return m_list.get(0);
		}
		return null;
	}

	public FLRFrame getValidTopFrame() {
		return m_topFrame;
	}

	public FLRFrame getAlmostThreadRootFrame() {
		return m_almostThreadRootFrame;
	}

	@Override
	public List<? extends IMCFrame> getFrames() {
		return m_list;
	}

	public int calculateHashCode() {
		return m_hashCode;
	}

	/**
	 * Equal only when both traces have the same length and pairwise equal methods. A null frame
	 * matches only another null frame.
	 */
	public boolean isEqual(FLRStackTrace other) {
		if (other == this) {
			return true;
		}
		List<? extends IMCFrame> thatFrames = other.getFrames();
		int thatSize = thatFrames.size();
		if (thatSize == m_list.size()) {
			for (int n = 0; n < thatSize; n++) {
				IMCFrame a = m_list.get(n);
				IMCFrame b = thatFrames.get(n);
				if (a != null && b != null) {
					if (!EqualsToolkit.nullSafeEquals(a.getMethod(), b.getMethod())) {
						return false;
					}
				} else {
					if (a != b) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	public TruncationState getTruncationState() {
		return m_truncated;
	}
}
