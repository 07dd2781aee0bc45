/*
 * Stand-in for the chart library's data view, written from its callers only.
 */
package com.klg.jclass.chart;

import com.klg.jclass.chart.data.BaseDataSource;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * One data model drawn in a chart against an x and a y axis, with a drawing state per series.
 * Chart type 8 draws filled areas, any other value lines.
 */
public class ChartDataView {

	static final Color[] PALETTE = { Color.BLUE, Color.RED, new Color(0, 150, 0), Color.ORANGE, Color.MAGENTA,
			Color.CYAN, Color.GRAY };

	private final JCChart m_chart;
	private ChartDataModel m_dataSource;
	private String m_name;
	private final List m_series = new ArrayList();
	private JCAxis m_xAxis;
	private JCAxis m_yAxis;
	private int m_chartType;
	private final JCLineStyle m_outlineStyle = new JCLineStyle(Color.BLACK);
	private boolean m_bufferPlotData;

	ChartDataView(JCChart chart) {
		m_chart = chart;
	}

	public JCChart getChart() {
		return m_chart;
	}

	public ChartDataModel getDataSource() {
		return m_dataSource;
	}

	public void setDataSource(ChartDataModel dataSource) {
		m_dataSource = dataSource;
		if (dataSource instanceof BaseDataSource) {
			((BaseDataSource) dataSource).addView(this);
		}
		getSeries();
	}

	public void setName(String name) {
		m_name = name;
	}

	/**
	 * One ChartDataViewSeries per series of the data model, in model order.
	 */
	public List getSeries() {
		int count = m_dataSource == null ? 0 : m_dataSource.getNumSeries();
		while (m_series.size() < count) {
			m_series.add(new ChartDataViewSeries(PALETTE[m_series.size() % PALETTE.length]));
		}
		while (m_series.size() > count) {
			m_series.remove(m_series.size() - 1);
		}
		return m_series;
	}

	public ChartDataViewSeries getSeries(int index) {
		return (ChartDataViewSeries) getSeries().get(index);
	}

	/**
	 * The axis set for this view, or else the chart's first x axis.
	 */
	public JCAxis getXAxis() {
		return m_xAxis != null ? m_xAxis : m_chart.getChartArea().getXAxis(0);
	}

	public void setXAxis(JCAxis axis) {
		m_xAxis = axis;
	}

	/**
	 * The axis set for this view, or else the chart's first y axis.
	 */
	public JCAxis getYAxis() {
		return m_yAxis != null ? m_yAxis : m_chart.getChartArea().getYAxis(0);
	}

	public void setYAxis(JCAxis axis) {
		m_yAxis = axis;
	}

	public int getChartType() {
		return m_chartType;
	}

	public void setChartType(int type) {
		m_chartType = type;
	}

	/**
	 * The line around filled areas.
	 */
	public JCLineStyle getOutlineStyle() {
		return m_outlineStyle;
	}

	public void setOutlineWidth(int width) {
		m_outlineStyle.setWidth(width);
	}

	public void setBufferPlotData(boolean buffer) {
		m_bufferPlotData = buffer;
	}

	/**
	 * Turns a pixel position of the chart into data coordinates of this view's axes; null when it
	 * lies outside the plot area.
	 */
	public JCDataCoord coordToDataCoord(int x, int y) {
		JCChartArea area = m_chart.getChartArea();
		java.awt.Rectangle plot = area.getPlotRect();
		int px = x - area.getX();
		int py = y - area.getY();
		if (plot.width <= 0 || plot.height <= 0 || !plot.contains(px, py)) {
			return null;
		}
		JCAxis xAxis = getXAxis();
		JCAxis yAxis = getYAxis();
		double dx = xAxis.getMin() + (px - plot.x) * (xAxis.getMax() - xAxis.getMin()) / plot.width;
		double dy = yAxis.getMax() - (py - plot.y) * (yAxis.getMax() - yAxis.getMin()) / plot.height;
		return new JCDataCoord(dx, dy);
	}

	/**
	 * Called by the data source when its data changed.
	 */
	public void dataChanged() {
		if (!m_chart.isBatched()) {
			m_chart.repaint();
		}
	}
}
