/*
 * Stand-in for the chart library's view series, written from its callers only.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * The drawing state of one series of a ChartDataView.
 */
public class ChartDataViewSeries {

	private final JCChartStyle m_style;
	private boolean m_visible = true;

	ChartDataViewSeries(Color color) {
		m_style = new JCChartStyle(color);
	}

	public JCChartStyle getStyle() {
		return m_style;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
	}
}
