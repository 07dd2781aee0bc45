/*
 * Stand-in for the chart library's y axis, written from its callers only.
 */
package se.hirt.greychart.impl;

import java.awt.Paint;
import java.text.NumberFormat;

import se.hirt.greychart.AbstractAxis;
import se.hirt.greychart.GreyChart;
import se.hirt.greychart.YAxis;

/**
 * Y axis. With auto range it spans the values drawn against it (widened by the auto padding, and
 * to zero if asked); without, it spans the range set (the values for a bound that is not set).
 */
public class DefaultYAxis extends AbstractAxis implements YAxis {
	private static final String CONTENT_TYPE_BYTES = "bytes"; //$NON-NLS-1$
	private static final String[] BYTE_UNITS = {"B", "KiB", "MiB", "GiB", "TiB", "PiB"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private Position m_position = Position.LEFT;
	private Number m_min;
	private Number m_max;
	private boolean m_autoRange = true;
	private double m_autoPadding;
	private boolean m_alwaysShowZero;
	private int m_numberOfTicks = 5;
	private double m_tickDensity = 1;
	private boolean m_titleLegend;
	private String m_contentType;
	private Paint[] m_legendPaints = new Paint[0];
	private double m_byteScale = 1;
	private int m_byteUnit;

	public DefaultYAxis(GreyChart chart) {
		super(chart);
	}

	public Position getPosition() {
		return m_position;
	}

	public void setPosition(Position position) {
		m_position = position;
		changed();
	}

	/**
	 * @return the lower bound as last drawn with auto range, else the bound set
	 */
	public Number getMin() {
		return m_autoRange || m_min == null ? Double.valueOf(getDrawingMin()) : m_min;
	}

	/**
	 * @return the upper bound as last drawn with auto range, else the bound set
	 */
	public Number getMax() {
		return m_autoRange || m_max == null ? Double.valueOf(getDrawingMax()) : m_max;
	}

	public void setMin(Number min) {
		m_min = min;
		changed();
	}

	public void setMax(Number max) {
		m_max = max;
		changed();
	}

	public void setRange(Number min, Number max) {
		m_min = min;
		m_max = max;
		changed();
	}

	public void setAutoRangeEnabled(boolean enabled) {
		m_autoRange = enabled;
		changed();
	}

	/**
	 * @param padding
	 *            fraction of the value span added above and below it with auto range
	 */
	public void setAutoPadding(double padding) {
		m_autoPadding = padding;
		changed();
	}

	public void setAlwaysShowZero(boolean alwaysShowZero) {
		m_alwaysShowZero = alwaysShowZero;
		changed();
	}

	public void setNumberOfTicks(int numberOfTicks) {
		m_numberOfTicks = numberOfTicks;
		changed();
	}

	/**
	 * @param density
	 *            factor on the number of ticks
	 */
	public void setTickDensity(double density) {
		m_tickDensity = density;
		changed();
	}

	/**
	 * @param enabled
	 *            whether the colours of the series drawn against this axis are shown by its title
	 */
	public void setTitleLegendEnabled(boolean enabled) {
		m_titleLegend = enabled;
		changed();
	}

	/**
	 * @param contentType
	 *            "bytes" for ticks at round binary multiples; anything else for decimal ticks
	 */
	public void setContentType(String contentType) {
		m_contentType = contentType;
		changed();
	}

	void setLegendPaints(Paint[] paints) {
		m_legendPaints = paints;
	}

	@Override
	protected Paint[] getLegendPaints() {
		return m_titleLegend ? m_legendPaints : null;
	}

	/**
	 * Sets the drawn range from the smallest and largest value drawn against the axis (min greater
	 * than max when there are none).
	 */
	void updateRange(double dataMin, double dataMax) {
		boolean fixedMin = !m_autoRange && m_min != null;
		boolean fixedMax = !m_autoRange && m_max != null;
		if (dataMin > dataMax && !(fixedMin && fixedMax)) {
			// Nothing to draw: the axis keeps its last range.
			return;
		}
		double min = fixedMin ? m_min.doubleValue() : dataMin;
		double max = fixedMax ? m_max.doubleValue() : dataMax;
		if (m_autoRange) {
			if (m_alwaysShowZero) {
				min = Math.min(min, 0);
				max = Math.max(max, 0);
			}
			double span = max - min;
			if (span == 0) {
				span = min == 0 ? 1 : Math.abs(min);
			}
			double paddedMin = min - span * m_autoPadding;
			// Padding does not take an axis of values that are all zero or more below zero.
			min = min >= 0 && paddedMin < 0 ? 0 : paddedMin;
			max = max + span * m_autoPadding;
			if (max == min) {
				max = min + span;
			}
		}
		setDrawingRange(min, max);
	}

	@Override
	protected double[] getTickValues() {
		int count = Math.max(2, (int) Math.round(m_numberOfTicks * m_tickDensity));
		double min = getDrawingMin();
		double max = getDrawingMax();
		if (!CONTENT_TYPE_BYTES.equals(m_contentType)) {
			return createNiceTicks(min, max, count);
		}
		double largest = Math.max(Math.abs(min), Math.abs(max));
		m_byteUnit = largest < 1024 ? 0 : Math.min(BYTE_UNITS.length - 1, (int) (Math.log(largest) / Math
				.log(1024)));
		m_byteScale = Math.pow(1024, m_byteUnit);
		double[] ticks = createNiceTicks(min / m_byteScale, max / m_byteScale, count);
		for (int i = 0; i < ticks.length; i++) {
			ticks[i] *= m_byteScale;
		}
		return ticks;
	}

	@Override
	protected String formatValue(double value) {
		if (!CONTENT_TYPE_BYTES.equals(m_contentType)) {
			return super.formatValue(value);
		}
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits((int) Math.max(0, Math.ceil(-Math.log10(getTickStep()))));
		return format.format(value / m_byteScale) + " " + BYTE_UNITS[m_byteUnit]; //$NON-NLS-1$
	}
}
