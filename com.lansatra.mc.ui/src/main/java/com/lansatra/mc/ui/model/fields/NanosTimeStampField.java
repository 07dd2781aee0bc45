/*
 * Adapts millisecond time formatting to nanosecond time stamps: values are divided down to
 * milliseconds for display, and parsed values are multiplied back up.
 */
package com.lansatra.mc.ui.model.fields;

/**
 * A column of points in time in nanoseconds since 1970.
 */
public class NanosTimeStampField extends TimeField {
	public NanosTimeStampField(int index) {
		super(index);
	}

	@Override
	protected long toMillis(Number number) {
		return number.longValue() / TimeSpanField.NANOS_PER_MILLI;
	}

	@Override
	public Object parseValue(String text) throws java.text.ParseException {
		return Long.valueOf(((Long) super.parseValue(text)).longValue() * TimeSpanField.NANOS_PER_MILLI);
	}
}
