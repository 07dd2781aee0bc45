package com.lansatra.mc.ui.model.fields;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * A column of numbers, formatted with the grouping of the default locale. A number that the model
 * marks "not known" ({@link #isNotKnown(Number)}) is shown and copied as no value.
 */
public class NumberField extends Field {
	public NumberField(int index) {
		super(index);
	}

	/**
	 * @return whether the number is the MIN_VALUE of int, long or double, with which the recording
	 *         models mark a value "not known", however the UI boxed it
	 */
	private static boolean isNotKnown(Number number) {
		long l = number.longValue();
		return l == Long.MIN_VALUE || l == Integer.MIN_VALUE || number.doubleValue() == Double.MIN_VALUE;
	}

	@Override
	public String formatObject(Object object) {
		if (object instanceof Number) {
			return isNotKnown((Number) object) ? "" : formatNumber((Number) object); //$NON-NLS-1$
		}
		return super.formatObject(object);
	}

	protected String formatNumber(Number number) {
		return NumberFormat.getInstance().format(number);
	}

	@Override
	public String formatForClipboard(Object object) {
		if (object instanceof Number) {
			return isNotKnown((Number) object) ? "" : object.toString(); //$NON-NLS-1$
		}
		return super.formatForClipboard(object);
	}

	@Override
	public Object parseValue(String text) throws ParseException {
		return parseNumber(text.trim());
	}

	/**
	 * Parses a whole string as a number of the default locale (or plain Java syntax).
	 * 
	 * @return a Long if the number is integral, else a Double
	 */
	public static Number parseNumber(String text) throws ParseException {
		ParsePosition pos = new ParsePosition(0);
		Number n = NumberFormat.getInstance().parse(text, pos);
		if (n == null || pos.getIndex() != text.length()) {
			try {
				n = Double.valueOf(text);
			} catch (NumberFormatException e) {
				throw new ParseException(text, pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
			}
		}
		double d = n.doubleValue();
		if (!(n instanceof Long) && d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < Long.MAX_VALUE) {
			return Long.valueOf((long) d);
		}
		return n;
	}
}
