/*
 * Stand-in for the chart library's data coordinate type, written from its callers only.
 */
package com.klg.jclass.chart;

/**
 * A point in data (not pixel) coordinates.
 */
public class JCDataCoord {

	private final double m_x;
	private final double m_y;

	public JCDataCoord(double x, double y) {
		m_x = x;
		m_y = y;
	}

	public double getX() {
		return m_x;
	}

	public double getY() {
		return m_y;
	}
}
