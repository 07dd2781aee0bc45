/*
 * Combines two range filters so that a range passes only when both of them accept it.
 */
package com.lansatra.mc.flightrecorder.api;

import com.lansatra.mc.flightrecorder.spi.IRange;
import com.lansatra.mc.flightrecorder.spi.IRangeFilter;

public class AndFilter implements IRangeFilter {

	private final IRangeFilter m_filterA;
	private final IRangeFilter m_filterB;

	public AndFilter(IRangeFilter filterA, IRangeFilter filterB) {
		m_filterA = filterA;
		m_filterB = filterB;
	}

	public boolean accept(IRange range) {
		// The && short-circuits, so filter B is asked only after filter A has accepted the range.
		if (m_filterA.accept(range) && m_filterB.accept(range)) {
			return true;
		} else {
			return false;
		}
	}

}
