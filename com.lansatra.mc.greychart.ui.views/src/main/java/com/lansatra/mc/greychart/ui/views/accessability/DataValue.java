/*
 * Immutable pair of X and Y numbers for one data point.
 */
package com.lansatra.mc.greychart.ui.views.accessability;

final class DataValue {
	private final Number m_x;
	private final Number m_y;

	public DataValue(Number x, Number y) {
		m_x = x;
		m_y = y;
	}

	public Number getXValue() {
		return m_x;
	}

	public Number getYValue() {
		return m_y;
	}

}
