/*
 * Stand-in for the chart library's axis base class, written from its callers only.
 */
package se.hirt.greychart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the axes: title, visibility, tick marks, grid lines, label format, and the
 * mapping between axis values and pixels that the chart sets up each time it is drawn.
 */
public abstract class AbstractAxis implements Axis {
	private static final int TICK_LENGTH = 4;
	private static final int GAP = 3;
	private static final int SWATCH_SIZE = 8;
	private static final Color AXIS_COLOR = Color.DARK_GRAY;
	private static final Color GRID_COLOR = new Color(225, 225, 225);

	private final GreyChart m_owner;
	private String m_title = ""; //$NON-NLS-1$
	private boolean m_visible = true;
	private boolean m_paintGridLines;
	private boolean m_tickMarks = true;
	private Format m_formatter;
	private double m_min = 0;
	private double m_max = 1;
	private int m_length = 1;
	private double m_tickStep = 1;

	protected AbstractAxis(GreyChart owner) {
		m_owner = owner;
	}

	public GreyChart getOwner() {
		return m_owner;
	}

	public String getTitle() {
		return m_title;
	}

	public void setTitle(String title) {
		m_title = title == null ? "" : title; //$NON-NLS-1$
		changed();
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
		changed();
	}

	public boolean isPaintGridLinesEnabled() {
		return m_paintGridLines;
	}

	public void setPaintGridLinesEnabled(boolean enabled) {
		m_paintGridLines = enabled;
		changed();
	}

	public boolean isTickMarksEnabled() {
		return m_tickMarks;
	}

	public void setTickMarksEnabled(boolean enabled) {
		m_tickMarks = enabled;
		changed();
	}

	/**
	 * @param formatter
	 *            formats the tick labels, or null for the axis's own format
	 */
	public void setFormatter(Format formatter) {
		m_formatter = formatter;
		changed();
	}

	protected void changed() {
		if (m_owner != null) {
			m_owner.onAxisChanged(this);
		}
	}

	/**
	 * Sets the values at the ends of the axis. Called by the chart when it is drawn.
	 */
	public void setDrawingRange(double min, double max) {
		m_min = min;
		m_max = max > min ? max : min + 1;
	}

	/**
	 * Sets the length of the axis in pixels. Called by the chart when it is drawn.
	 */
	public void setDrawingLength(int length) {
		m_length = Math.max(1, length);
	}

	public double getDrawingMin() {
		return m_min;
	}

	public double getDrawingMax() {
		return m_max;
	}

	protected int getDrawingLength() {
		return m_length;
	}

	public double convertAxisValueToDrawingCoordinate(double value) {
		double offset = (value - m_min) / (m_max - m_min) * m_length;
		return isVertical() ? m_length - offset : offset;
	}

	public double convertDrawingCoordinateToAxisValue(int coordinate) {
		double offset = isVertical() ? m_length - coordinate : coordinate;
		return m_min + offset / m_length * (m_max - m_min);
	}

	protected boolean isVertical() {
		return this instanceof YAxis;
	}

	private boolean isOnRightSide() {
		return this instanceof YAxis && ((YAxis) this).getPosition() == YAxis.Position.RIGHT;
	}

	/**
	 * @return the values to put tick marks, labels and grid lines at
	 */
	protected abstract double[] getTickValues();

	/**
	 * @return the value handed to the formatter for an axis value
	 */
	protected Object toFormatArgument(double value) {
		return Double.valueOf(value);
	}

	/**
	 * The axis's own label format, used when no formatter is set.
	 */
	protected String formatValue(double value) {
		NumberFormat format = NumberFormat.getNumberInstance();
		int decimals = (int) Math.max(0, Math.ceil(-Math.log10(m_tickStep)));
		format.setMaximumFractionDigits(decimals);
		format.setMinimumFractionDigits(decimals);
		return format.format(value);
	}

	private String formatTick(double value) {
		if (m_formatter != null) {
			return m_formatter.format(toFormatArgument(value));
		}
		return formatValue(value);
	}

	/**
	 * @return paints of small squares drawn beside the title, or null for none
	 */
	protected Paint[] getLegendPaints() {
		return null;
	}

	/**
	 * Evenly spaced ticks at round numbers (1, 2 or 5 times a power of ten), about count of them.
	 */
	protected double[] createNiceTicks(double min, double max, int count) {
		if (!(max > min) || count < 1) {
			return new double[] {min};
		}
		double raw = (max - min) / count;
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double fraction = raw / magnitude;
		double step = (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10) * magnitude;
		return createTicks(min, max, step);
	}

	/**
	 * Ticks at the multiples of step between min and max.
	 */
	protected double[] createTicks(double min, double max, double step) {
		m_tickStep = step;
		List<Double> ticks = new ArrayList<Double>();
		double first = Math.ceil(min / step) * step;
		for (int i = 0; first + i * step <= max + step * 1e-9; i++) {
			double value = first + i * step;
			ticks.add(Math.abs(value) < step * 1e-9 ? 0 : value);
		}
		double[] result = new double[ticks.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ticks.get(i);
		}
		return result;
	}

	protected double getTickStep() {
		return m_tickStep;
	}

	private boolean hasTitleColumn() {
		return m_title.length() > 0 || getLegendPaints() != null;
	}

	/**
	 * @return the width (y axes) or height (x axes) that the axis needs beside the plot
	 */
	public int getPreferredSize(Graphics2D ctx) {
		FontMetrics fm = ctx.getFontMetrics();
		if (isVertical()) {
			int labelWidth = 0;
			for (double value : getTickValues()) {
				labelWidth = Math.max(labelWidth, fm.stringWidth(formatTick(value)));
			}
			return TICK_LENGTH + GAP + labelWidth + GAP + (hasTitleColumn() ? fm.getHeight() + GAP : 0);
		}
		return TICK_LENGTH + GAP + fm.getHeight() + (m_title.length() > 0 ? GAP + fm.getHeight() : 0) + GAP;
	}

	public void renderGridLines(Graphics2D ctx, Rectangle plotArea) {
		if (!m_paintGridLines) {
			return;
		}
		ctx.setColor(GRID_COLOR);
		for (double value : getTickValues()) {
			int c = (int) Math.round(convertAxisValueToDrawingCoordinate(value));
			if (isVertical()) {
				ctx.drawLine(plotArea.x, plotArea.y + c, plotArea.x + plotArea.width, plotArea.y + c);
			} else {
				ctx.drawLine(plotArea.x + c, plotArea.y, plotArea.x + c, plotArea.y + plotArea.height);
			}
		}
	}

	/**
	 * Draws the axis line, tick marks, labels and title into axisArea, the strip beside the plot.
	 */
	public void render(Graphics2D ctx, Rectangle axisArea, Rectangle plotArea) {
		FontMetrics fm = ctx.getFontMetrics();
		ctx.setColor(AXIS_COLOR);
		if (isVertical()) {
			boolean right = isOnRightSide();
			int lineX = right ? axisArea.x : axisArea.x + axisArea.width - 1;
			int direction = right ? 1 : -1;
			ctx.drawLine(lineX, plotArea.y, lineX, plotArea.y + plotArea.height);
			for (double value : getTickValues()) {
				int y = plotArea.y + (int) Math.round(convertAxisValueToDrawingCoordinate(value));
				if (m_tickMarks) {
					ctx.drawLine(lineX, y, lineX + direction * TICK_LENGTH, y);
				}
				String label = formatTick(value);
				int labelX = right ? lineX + TICK_LENGTH + GAP : lineX - TICK_LENGTH - GAP - fm.stringWidth(label);
				ctx.drawString(label, labelX, y + fm.getAscent() / 2 - 1);
			}
			if (hasTitleColumn()) {
				int columnX = right ? axisArea.x + axisArea.width - fm.getHeight() : axisArea.x;
				int top = plotArea.y;
				Paint[] paints = getLegendPaints();
				if (paints != null) {
					for (Paint paint : paints) {
						ctx.setPaint(paint);
						ctx.fillRect(columnX + (fm.getHeight() - SWATCH_SIZE) / 2, top, SWATCH_SIZE, SWATCH_SIZE);
						top += SWATCH_SIZE + GAP;
					}
					ctx.setColor(AXIS_COLOR);
				}
				int textWidth = fm.stringWidth(m_title);
				int center = top + (plotArea.y + plotArea.height - top) / 2;
				AffineTransform old = ctx.getTransform();
				ctx.translate(columnX + fm.getAscent(), center + textWidth / 2);
				ctx.rotate(-Math.PI / 2);
				ctx.drawString(m_title, 0, 0);
				ctx.setTransform(old);
			}
		} else {
			int lineY = axisArea.y;
			ctx.drawLine(plotArea.x, lineY, plotArea.x + plotArea.width, lineY);
			int lastLabelEnd = Integer.MIN_VALUE;
			for (double value : getTickValues()) {
				int x = plotArea.x + (int) Math.round(convertAxisValueToDrawingCoordinate(value));
				if (m_tickMarks) {
					ctx.drawLine(x, lineY, x, lineY + TICK_LENGTH);
				}
				String label = formatTick(value);
				int labelX = x - fm.stringWidth(label) / 2;
				// Labels that would overlap the previous one are left out.
				if (labelX > lastLabelEnd + GAP) {
					ctx.drawString(label, labelX, lineY + TICK_LENGTH + GAP + fm.getAscent());
					lastLabelEnd = labelX + fm.stringWidth(label);
				}
			}
			if (m_title.length() > 0) {
				ctx.drawString(m_title, plotArea.x + (plotArea.width - fm.stringWidth(m_title)) / 2, lineY
						+ TICK_LENGTH + GAP + fm.getHeight() + GAP + fm.getAscent());
			}
		}
	}
}
