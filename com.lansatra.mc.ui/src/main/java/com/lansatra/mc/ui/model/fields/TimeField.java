/*
 * Shows a Number as milliseconds since 1970, and a Date directly, in the short-date, medium-time
 * style of the default locale. Parsing reads that same style back into a Long of milliseconds.
 */
package com.lansatra.mc.ui.model.fields;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * A column of points in time (milliseconds since 1970, or Dates), shown in the default locale.
 */
public class TimeField extends Field {
	public TimeField(int index) {
		super(index);
	}

	@Override
	public String formatObject(Object object) {
		if (object instanceof Number) {
			return format(new Date(toMillis((Number) object)));
		}
		if (object instanceof Date) {
			return format((Date) object);
		}
		return super.formatObject(object);
	}

	/**
	 * Protected, so subclasses can scale other units to milliseconds; by default the number is
	 * taken as milliseconds, and longValue drops any fraction.
	 */
	protected long toMillis(Number number) {
		return number.longValue();
	}

	private static String format(Date date) {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(date);
	}

	@Override
	public Object parseValue(String text) throws ParseException {
		return Long.valueOf(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).parse(text.trim())
				.getTime());
	}
}
