/*
 * Stand-in for the chart library's series style, written from its callers only.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * How a series (or an axis grid) is drawn: its line, its symbols (shape 0 none, 1 dot, other
 * values a square; size 0 hides them) and its fill (area charts).
 */
public class JCChartStyle {

	private final JCLineStyle m_lineStyle;
	private Color m_symbolColor;
	private int m_symbolShape = 1;
	private int m_symbolSize = 4;
	private Color m_fillColor;
	private Color m_fillBackground;

	public JCChartStyle(Color color) {
		m_lineStyle = new JCLineStyle(color);
		m_symbolColor = color;
		m_fillColor = color;
	}

	public JCLineStyle getLineStyle() {
		return m_lineStyle;
	}

	public void setLineColor(Color color) {
		m_lineStyle.setColor(color);
	}

	public Color getSymbolColor() {
		return m_symbolColor;
	}

	public void setSymbolColor(Color color) {
		m_symbolColor = color;
	}

	public int getSymbolShape() {
		return m_symbolShape;
	}

	public void setSymbolShape(int shape) {
		m_symbolShape = shape;
	}

	public int getSymbolSize() {
		return m_symbolSize;
	}

	public void setSymbolSize(int size) {
		m_symbolSize = size;
	}

	public Color getFillColor() {
		return m_fillColor;
	}

	public void setFillColor(Color color) {
		m_fillColor = color;
	}

	public void setFillBackground(Color color) {
		m_fillBackground = color;
	}
}
