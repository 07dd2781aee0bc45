/*
 * Stand-in for the chart library's line style, written from its callers only.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * Color, pattern (0 none, any other value solid) and width of a line.
 */
public class JCLineStyle {

	private Color m_color;
	private int m_pattern = 1;
	private int m_width = 1;

	JCLineStyle(Color color) {
		m_color = color;
	}

	public Color getColor() {
		return m_color;
	}

	public void setColor(Color color) {
		m_color = color;
	}

	public int getPattern() {
		return m_pattern;
	}

	public void setPattern(int pattern) {
		m_pattern = pattern;
	}

	public int getWidth() {
		return m_width;
	}

	public void setWidth(int width) {
		m_width = width;
	}
}
