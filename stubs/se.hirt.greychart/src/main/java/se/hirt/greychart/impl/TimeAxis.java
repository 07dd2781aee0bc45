/*
 * Stand-in for the chart library's time axes (shared part), written from their callers only.
 */
package se.hirt.greychart.impl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import se.hirt.greychart.AbstractAxis;
import se.hirt.greychart.GreyChart;

/**
 * An x axis of timestamps since the epoch, with ticks at round local times.
 */
abstract class TimeAxis extends AbstractAxis {
	private static final long[] STEPS_MILLIS = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000,
			15000, 30000, 60000, 120000, 300000, 600000, 900000, 1800000, 3600000, 7200000, 10800000, 21600000,
			43200000, 86400000};
	private static final long DAY_MILLIS = 86400000;
	private static final int PIXELS_PER_TICK = 90;

	private final double m_unitsPerMilli;
	private long m_stepMillis = 1000;

	TimeAxis(GreyChart owner, double unitsPerMilli) {
		super(owner);
		m_unitsPerMilli = unitsPerMilli;
	}

	/**
	 * @param dataMin
	 *            smallest x of the data, greater than dataMax when there is no data
	 * @return start and end of the axis
	 */
	abstract double[] getRange(double dataMin, double dataMax);

	/**
	 * @return a range of the last minute, for an axis with neither a range nor data
	 */
	double[] getDefaultRange() {
		double now = System.currentTimeMillis() * m_unitsPerMilli;
		return new double[] {now - 60000 * m_unitsPerMilli, now};
	}

	@Override
	protected double[] getTickValues() {
		double min = getDrawingMin();
		double max = getDrawingMax();
		int count = Math.max(2, getDrawingLength() / PIXELS_PER_TICK);
		double spanMillis = (max - min) / m_unitsPerMilli;
		if (spanMillis / count < 1) {
			m_stepMillis = 0;
			return createNiceTicks(min, max, count);
		}
		long step = 0;
		for (long candidate : STEPS_MILLIS) {
			if (spanMillis / candidate <= count) {
				step = candidate;
				break;
			}
		}
		if (step == 0) {
			step = DAY_MILLIS * (long) Math.ceil(spanMillis / count / DAY_MILLIS);
		}
		m_stepMillis = step;
		// Ticks fall on multiples of the step in local time.
		double offset = TimeZone.getDefault().getOffset((long) (min / m_unitsPerMilli)) * m_unitsPerMilli;
		double[] ticks = createTicks(min + offset, max + offset, step * m_unitsPerMilli);
		for (int i = 0; i < ticks.length; i++) {
			ticks[i] -= offset;
		}
		return ticks;
	}

	@Override
	protected Object toFormatArgument(double value) {
		return Long.valueOf((long) value);
	}

	@Override
	protected String formatValue(double value) {
		if (m_stepMillis == 0) {
			return super.formatValue(value);
		}
		String pattern = m_stepMillis >= DAY_MILLIS ? "yyyy-MM-dd" : m_stepMillis >= 60000 ? "HH:mm" //$NON-NLS-1$ //$NON-NLS-2$
				: m_stepMillis >= 1000 ? "HH:mm:ss" : "HH:mm:ss.SSS"; //$NON-NLS-1$ //$NON-NLS-2$
		return new SimpleDateFormat(pattern).format(new Date((long) (value / m_unitsPerMilli)));
	}
}
