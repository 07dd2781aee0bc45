package com.lansatra.mc.ui.model.fields;

/**
 * A column of time spans in seconds (whole or fractional).
 */
public class SecondsField extends TimeSpanField {
	public SecondsField(int index) {
		super(index, 3);
	}

	@Override
	protected double getNanosPerUnit() {
		return NANOS_PER_SECOND;
	}

	@Override
	protected Number fromNanos(long nanos) {
		return Double.valueOf(nanos / (double) NANOS_PER_SECOND);
	}
}
