/*
 * Stand-in for the chart library's array data source, written from its callers only.
 */
package com.klg.jclass.chart.data;

/**
 * Data held in arrays: one row of y values per series; a series without its own x row uses the
 * last x row.
 */
public class JCDefaultDataSource extends BaseDataSource {

	private static final long serialVersionUID = 1L;

	private final double[][] m_x;
	private final double[][] m_y;
	private final String[] m_pointLabels;
	private final String[] m_seriesLabels;

	public JCDefaultDataSource(double[][] x, double[][] y, String[] pointLabels, String[] seriesLabels, String name) {
		m_x = x;
		m_y = y;
		m_pointLabels = pointLabels;
		m_seriesLabels = seriesLabels;
		this.name = name;
	}

	public int getNumSeries() {
		return m_y.length;
	}

	public double[] getXSeries(int index) {
		return m_x.length == 0 ? null : m_x[Math.min(index, m_x.length - 1)];
	}

	public double[] getYSeries(int index) {
		return m_y[index];
	}

	public String[] getSeriesLabels() {
		return m_seriesLabels;
	}
}
