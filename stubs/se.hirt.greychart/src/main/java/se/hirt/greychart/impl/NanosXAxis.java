/*
 * Stand-in for the chart library's nanosecond x axis, written from its callers only.
 */
package se.hirt.greychart.impl;

import se.hirt.greychart.GreyChart;

/**
 * X axis of timestamps in nanoseconds since the epoch. It shows the range set with setRange, or
 * the x range of the data until one is set.
 */
public class NanosXAxis extends TimeAxis {
	private boolean m_rangeSet;
	private long m_start;
	private long m_end;

	public NanosXAxis(GreyChart chart) {
		super(chart, 1000000);
	}

	public void setRange(long start, long end) {
		m_start = start;
		m_end = end;
		m_rangeSet = true;
		changed();
	}

	@Override
	double[] getRange(double dataMin, double dataMax) {
		if (m_rangeSet) {
			return new double[] {m_start, m_end};
		}
		if (dataMin > dataMax) {
			return getDefaultRange();
		}
		return new double[] {dataMin, dataMax};
	}
}
