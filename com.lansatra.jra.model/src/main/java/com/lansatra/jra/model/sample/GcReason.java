/*
 * Records why one garbage collection ran as an optional reason text, an optional cause text and
 * seven independent flags, each written through its own setter. getDescription turns these into
 * one display string. The reason text wins outright; otherwise the set flags become fixed English
 * phrases in a fixed order, and with nothing set the result is "Unknown". The cause text never
 * enters the description.
 */
package com.lansatra.jra.model.sample;

import java.util.ArrayList;
import java.util.List;

/**
 * Why a garbage collection ran: either a reason text, or flags for the known reasons, and the
 * cause text.
 */
public class GcReason {

	/**
	 * When non-null this text overrides every flag in getDescription, even if flags are set as
	 * well.
	 */
	private String m_reasonString;
	private String m_causeString;
	/**
	 * The flags default to false and are independent of each other; several may be set at once,
	 * and each adds one phrase.
	 */
	private boolean m_largeAllocationFailure;
	private boolean m_tlaAllocationFailure;
	private boolean m_promotionFailure;
	private boolean m_heapTooFull;
	private boolean m_systemGcCall;
	private boolean m_waitForOcCompletion;
	private boolean m_otherReason;

	public String getReasonString() {
		return m_reasonString;
	}

	public void setReasonString(String reason) {
		m_reasonString = reason;
	}

	public String getCauseString() {
		return m_causeString;
	}

	public void setCauseString(String cause) {
		m_causeString = cause;
	}

	public boolean isLargeAllocationFailure() {
		return m_largeAllocationFailure;
	}

	public void setLargeAllocationFailure(boolean b) {
		m_largeAllocationFailure = b;
	}

	public boolean isTlaAllocationFailure() {
		return m_tlaAllocationFailure;
	}

	public void setTlaAllocationFailure(boolean b) {
		m_tlaAllocationFailure = b;
	}

	public boolean isPromotionFailure() {
		return m_promotionFailure;
	}

	public void setPromotionFailure(boolean b) {
		m_promotionFailure = b;
	}

	public boolean isHeapTooFull() {
		return m_heapTooFull;
	}

	public void setHeapTooFull(boolean b) {
		m_heapTooFull = b;
	}

	public boolean isSystemGcCall() {
		return m_systemGcCall;
	}

	public void setSystemGcCall(boolean b) {
		m_systemGcCall = b;
	}

	public boolean isWaitForOcCompletion() {
		return m_waitForOcCompletion;
	}

	public void setWaitForOcCompletion(boolean b) {
		m_waitForOcCompletion = b;
	}

	public boolean isOtherReason() {
		return m_otherReason;
	}

	public void setOtherReason(boolean b) {
		m_otherReason = b;
	}

	/**
	 * The reason text when there is one, else the set flags in words joined by ", ", else
	 * "Unknown".
	 */
	public String getDescription() {
		if (m_reasonString != null) {
			return m_reasonString;
		}
		// Phrases are collected in this fixed order, not in the order the flags were set; for
		// example promotion failure plus heap too full gives "Promotion failed, Heap too full".
		List words = new ArrayList();
		if (m_largeAllocationFailure) {
			words.add("Large allocation failed"); //$NON-NLS-1$
		}
		if (m_promotionFailure) {
			words.add("Promotion failed"); //$NON-NLS-1$
		}
		if (m_systemGcCall) {
			words.add("System.gc() called"); //$NON-NLS-1$
		}
		if (m_tlaAllocationFailure) {
			words.add("TLA allocation failed"); //$NON-NLS-1$
		}
		if (m_waitForOcCompletion) {
			words.add("Waiting for old collection to complete"); //$NON-NLS-1$
		}
		if (m_heapTooFull) {
			words.add("Heap too full"); //$NON-NLS-1$
		}
		if (m_otherReason) {
			words.add("Other reason"); //$NON-NLS-1$
		}
		if (words.isEmpty()) {
			return "Unknown"; //$NON-NLS-1$
		}
		// The separator goes before every phrase but the first, so a single flag gives just its
		// phrase.
		StringBuffer sb = new StringBuffer();
		for (int n = 0; n < words.size(); n++) {
			if (n > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(words.get(n));
		}
		return sb.toString();
	}
}
