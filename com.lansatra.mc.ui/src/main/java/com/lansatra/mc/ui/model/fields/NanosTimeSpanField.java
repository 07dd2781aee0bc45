package com.lansatra.mc.ui.model.fields;

/**
 * A column of time spans in nanoseconds.
 */
public class NanosTimeSpanField extends TimeSpanField {
	public NanosTimeSpanField(int index) {
		super(index);
	}

	@Override
	protected double getNanosPerUnit() {
		return 1;
	}
}
