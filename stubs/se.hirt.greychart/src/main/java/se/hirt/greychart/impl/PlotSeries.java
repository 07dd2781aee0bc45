/*
 * Stand-in for the chart library (internal part): one series as the chart draws it.
 */
package se.hirt.greychart.impl;

import java.awt.Color;
import java.awt.Paint;

import se.hirt.greychart.AbstractAxis;

/**
 * The points of one series in axis values, ready to be drawn.
 */
final class PlotSeries {
	final double[] m_xs;
	final double[] m_ys;
	/** Bottom of the fill at each point (the series stacked below), or null for the zero line. */
	final double[] m_base;
	final Paint m_line;
	final Color m_top;
	final Color m_bottom;
	final boolean m_drawLine;
	final AbstractAxis m_yAxis;

	PlotSeries(double[] xs, double[] ys, double[] base, Paint line, Color top, Color bottom, boolean drawLine,
			AbstractAxis yAxis) {
		m_xs = xs;
		m_ys = ys;
		m_base = base;
		m_line = line;
		m_top = top;
		m_bottom = bottom;
		m_drawLine = drawLine;
		m_yAxis = yAxis;
	}
}
