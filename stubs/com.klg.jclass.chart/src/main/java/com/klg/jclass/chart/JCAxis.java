/*
 * Stand-in for the chart library's axis, written from its callers only.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * An x or y axis. Its range is the one set with setMin/setMax, or else the extent of the data of
 * the views drawn against it. Placement 2 puts it on the far side (right or top), any other value
 * on the near side (left or bottom).
 */
public class JCAxis {

	private int m_placement;
	private boolean m_vertical;
	private JCAxisTitle m_title;
	private final JCChartStyle m_gridStyle = new JCChartStyle(Color.LIGHT_GRAY);
	private double m_min = Double.NaN;
	private double m_max = Double.NaN;
	private boolean m_visible = true;
	private boolean m_gridVisible;
	JCChartArea m_area;

	public void setPlacement(int placement) {
		m_placement = placement;
	}

	boolean isFarSide() {
		return m_placement == 2;
	}

	public boolean isVertical() {
		return m_vertical;
	}

	public void setVertical(boolean vertical) {
		m_vertical = vertical;
	}

	public JCAxisTitle getTitle() {
		return m_title;
	}

	public void setTitle(JCAxisTitle title) {
		m_title = title;
	}

	/**
	 * The style of the grid lines drawn at this axis' ticks.
	 */
	public JCChartStyle getGridStyle() {
		return m_gridStyle;
	}

	public double getMin() {
		if (!Double.isNaN(m_min)) {
			return m_min;
		}
		return m_area == null ? 0 : m_area.getRange(this)[0];
	}

	public void setMin(double min) {
		m_min = min;
	}

	public double getMax() {
		if (!Double.isNaN(m_max)) {
			return m_max;
		}
		return m_area == null ? 1 : m_area.getRange(this)[1];
	}

	public void setMax(double max) {
		m_max = max;
	}

	boolean hasMin() {
		return !Double.isNaN(m_min);
	}

	boolean hasMax() {
		return !Double.isNaN(m_max);
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	public boolean isGridVisible() {
		return m_gridVisible;
	}

	public void setGridVisible(boolean visible) {
		m_gridVisible = visible;
	}
}
