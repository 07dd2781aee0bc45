/*
 * Stand-in for the chart library's nanosecond timestamp formatter, written from its callers only.
 */
package se.hirt.greychart.impl;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a Number of nanoseconds since the epoch as the local time of day, with milliseconds
 * where they are not zero.
 */
public class NanoTimestampFormatter extends Format {
	private static final long serialVersionUID = 1L;

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		long millis = ((Number) obj).longValue() / 1000000;
		String pattern = millis % 1000 == 0 ? "HH:mm:ss" : "HH:mm:ss.SSS"; //$NON-NLS-1$ //$NON-NLS-2$
		return toAppendTo.append(new SimpleDateFormat(pattern).format(new Date(millis)));
	}

	/**
	 * Labels are not read back; parsing always fails.
	 */
	@Override
	public Object parseObject(String source, ParsePosition pos) {
		return null;
	}
}
