package com.lansatra.mc.ui.model.fields;

/**
 * A column of time spans in ticks of a counter with a given frequency.
 */
public class TicksFields extends TimeSpanField {
	private long m_ticksPerSecond = 1;

	public TicksFields(int index) {
		super(index);
	}

	public void setTickPerSecond(long ticksPerSecond) {
		m_ticksPerSecond = ticksPerSecond;
	}

	@Override
	protected double getNanosPerUnit() {
		return NANOS_PER_SECOND / (double) m_ticksPerSecond;
	}

	@Override
	protected Number fromNanos(long nanos) {
		return Long.valueOf(Math.round(nanos * (double) m_ticksPerSecond / NANOS_PER_SECOND));
	}
}
