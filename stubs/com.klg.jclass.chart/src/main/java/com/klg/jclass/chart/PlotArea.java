/*
 * Stand-in for the chart library's plot area, written from its callers only.
 */
package com.klg.jclass.chart;

import javax.swing.JComponent;

/**
 * The part of the chart area the data is drawn in. Its background fills it; its margins to the
 * chart area's edges are automatic (room for axes, ticks and titles) unless set.
 */
public class PlotArea extends JComponent {

	private static final long serialVersionUID = 1L;

	private int m_left = -1;
	private int m_right = -1;
	private int m_top = -1;
	private int m_bottom = -1;

	public void setLeft(int margin) {
		m_left = margin;
	}

	public void setRight(int margin) {
		m_right = margin;
	}

	public void setTop(int margin) {
		m_top = margin;
	}

	public void setBottom(int margin) {
		m_bottom = margin;
	}

	int margin(int side, int automatic) {
		int value = side == 0 ? m_left : side == 1 ? m_right : side == 2 ? m_top : m_bottom;
		return value < 0 ? automatic : value;
	}
}
