/*
 * Stand-in for the chart library's date x axis, written from its callers only.
 */
package se.hirt.greychart.impl;

import se.hirt.greychart.GreyChart;

/**
 * X axis of timestamps in milliseconds since the epoch.
 */
public class DateXAxis extends TimeAxis {
	private final boolean m_autoRange;
	private Number m_start;
	private Number m_end;
	private long m_fixedRange;

	/**
	 * @param autoRange
	 *            true to follow the x range of the data; false to show the range set with setRange
	 *            (the data range until one is set)
	 */
	public DateXAxis(GreyChart chart, boolean autoRange) {
		super(chart, 1);
		m_autoRange = autoRange;
	}

	public void setRange(Number start, Number end) {
		m_start = start;
		m_end = end;
		changed();
	}

	/**
	 * @param range
	 *            the span in milliseconds that a following axis shows back from the newest data
	 */
	public void setFixedRange(long range) {
		m_fixedRange = range;
		changed();
	}

	@Override
	double[] getRange(double dataMin, double dataMax) {
		if (!m_autoRange && m_start != null && m_end != null) {
			return new double[] {m_start.doubleValue(), m_end.doubleValue()};
		}
		if (dataMin > dataMax) {
			return getDefaultRange();
		}
		return new double[] {m_fixedRange > 0 ? dataMax - m_fixedRange : dataMin, dataMax};
	}
}
