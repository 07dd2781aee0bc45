/*
 * Stand-in for the chart library's line renderer, written from its callers only.
 */
package se.hirt.greychart.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import se.hirt.greychart.AbstractAxis;
import se.hirt.greychart.GreyChart;
import se.hirt.greychart.SeriesPlotRenderer;

/**
 * Draws each series as a line through its points, optionally filled down to the zero line or to the
 * series stacked below it.
 */
public class DefaultXYLineRenderer implements SeriesPlotRenderer {
	private static final Color[] DEFAULT_PAINTS = {new Color(200, 0, 0), new Color(0, 0, 200),
			new Color(0, 150, 0), new Color(200, 120, 0), new Color(150, 0, 150), new Color(0, 150, 150)};
	private static final int CIRCLE_RADIUS = 4;

	private final DefaultXYGreyChart m_owner;
	private Color m_background = Color.WHITE;
	private Paint[] m_paints = DEFAULT_PAINTS;
	private boolean m_extrapolateMissingData;
	private boolean m_drawOnXAxis = true;
	private boolean m_useClip = true;
	private double m_circleX = -1;
	private double m_circleY;
	private int m_width;
	private int m_height;

	public DefaultXYLineRenderer(DefaultXYGreyChart owner) {
		m_owner = owner;
	}

	public GreyChart getOwner() {
		return m_owner;
	}

	public Color getBackground() {
		return m_background;
	}

	public void setBackground(Color color) {
		m_background = color;
	}

	public Dimension getPreferredDimensions(Graphics2D ctx, Rectangle totalDrawingArea) {
		return totalDrawingArea.getSize();
	}

	public int getWidth() {
		return m_width;
	}

	public int getHeight() {
		return m_height;
	}

	public void setSeriesPaints(Paint[] paints) {
		m_paints = paints == null || paints.length == 0 ? DEFAULT_PAINTS : paints;
	}

	Paint getSeriesPaint(int index) {
		return m_paints[index % m_paints.length];
	}

	/**
	 * @param extrapolate
	 *            whether the first and last value of a series are carried to the edges of the plot
	 */
	public void setExtrapolateMissingData(boolean extrapolate) {
		m_extrapolateMissingData = extrapolate;
	}

	/**
	 * @param drawOnXAxis
	 *            whether values at the bottom of the y range are drawn on the x axis line; if not,
	 *            the drawing stops one pixel above it
	 */
	public void setDrawOnXAxis(boolean drawOnXAxis) {
		m_drawOnXAxis = drawOnXAxis;
	}

	/**
	 * @param useClip
	 *            true to draw the lines to the points just outside the x range, clipped at the plot
	 *            edges; false to draw only the points inside the x range, without a clip
	 */
	public void setUseClip(boolean useClip) {
		m_useClip = useClip;
	}

	boolean isUseClip() {
		return m_useClip;
	}

	/**
	 * Marks one value with a circle, against the x axis and the first y axis.
	 * 
	 * @param x
	 *            x of the value; a negative x removes the circle
	 */
	public void circleValue(double x, double y) {
		m_circleX = x;
		m_circleY = y;
	}

	public void render(Graphics2D ctx, Rectangle targetArea, Rectangle fullGraphArea) {
		m_width = targetArea.width;
		m_height = targetArea.height;
		AbstractAxis xAxis = m_owner.getDrawingXAxis();
		if (xAxis == null) {
			return;
		}
		Graphics2D g = (Graphics2D) ctx.create();
		try {
			g.translate(targetArea.x, targetArea.y);
			if (m_useClip) {
				g.clipRect(0, 0, m_width, m_drawOnXAxis ? m_height + 1 : m_height);
			} else if (!m_drawOnXAxis) {
				g.clipRect(fullGraphArea.x - targetArea.x, fullGraphArea.y - targetArea.y, fullGraphArea.width,
						targetArea.y - fullGraphArea.y + m_height);
			}
			for (PlotSeries series : m_owner.getPlotSeries()) {
				renderSeries(g, xAxis, series);
			}
			if (m_circleX >= 0) {
				AbstractAxis yAxis = (AbstractAxis) m_owner.getYAxis()[0];
				int cx = (int) Math.round(xAxis.convertAxisValueToDrawingCoordinate(m_circleX));
				int cy = (int) Math.round(yAxis.convertAxisValueToDrawingCoordinate(m_circleY));
				g.setColor(Color.BLACK);
				g.drawOval(cx - CIRCLE_RADIUS, cy - CIRCLE_RADIUS, 2 * CIRCLE_RADIUS, 2 * CIRCLE_RADIUS);
			}
		} finally {
			g.dispose();
		}
	}

	private void renderSeries(Graphics2D g, AbstractAxis xAxis, PlotSeries series) {
		int n = series.m_xs.length;
		if (n == 0) {
			return;
		}
		AbstractAxis yAxis = series.m_yAxis;
		double[] px = new double[n];
		double[] py = new double[n];
		for (int i = 0; i < n; i++) {
			px[i] = xAxis.convertAxisValueToDrawingCoordinate(series.m_xs[i]);
			py[i] = yAxis.convertAxisValueToDrawingCoordinate(series.m_ys[i]);
		}
		Path2D.Double line = new Path2D.Double();
		if (m_extrapolateMissingData && px[0] > 0) {
			line.moveTo(0, py[0]);
			line.lineTo(px[0], py[0]);
		} else {
			line.moveTo(px[0], py[0]);
		}
		for (int i = 1; i < n; i++) {
			line.lineTo(px[i], py[i]);
		}
		double lastX = px[n - 1];
		if (m_extrapolateMissingData && lastX < m_width) {
			line.lineTo(m_width, py[n - 1]);
			lastX = m_width;
		}
		if (series.m_top != null) {
			Path2D.Double area = new Path2D.Double(line);
			double zero = Math.max(0, Math.min(m_height, yAxis.convertAxisValueToDrawingCoordinate(0)));
			if (series.m_base == null) {
				area.lineTo(lastX, zero);
				area.lineTo(m_extrapolateMissingData ? 0 : px[0], zero);
			} else {
				for (int i = n - 1; i >= 0; i--) {
					area.lineTo(px[i], yAxis.convertAxisValueToDrawingCoordinate(series.m_base[i]));
				}
			}
			area.closePath();
			Color bottom = series.m_bottom == null ? series.m_top : series.m_bottom;
			g.setPaint(new GradientPaint(0, (float) area.getBounds2D().getMinY(), series.m_top, 0,
					(float) zero, bottom));
			g.fill(area);
		}
		if (series.m_drawLine || series.m_top == null) {
			g.setPaint(series.m_line);
			if (n == 1 && !m_extrapolateMissingData) {
				g.fillRect((int) Math.round(px[0]) - 1, (int) Math.round(py[0]) - 1, 3, 3);
			} else {
				g.draw(line);
			}
		}
	}
}
