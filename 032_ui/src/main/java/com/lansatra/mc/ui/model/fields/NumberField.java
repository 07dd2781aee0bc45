package com.lansatra.mc.ui.model.fields;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * A column of numbers, formatted with the grouping of the default locale.
 */
public class NumberField extends Field {
	public NumberField(int index) {
		super(index);
	}

	@Override
	public String formatObject(Object object) {
		if (object instanceof Number) {
			return formatNumber((Number) object);
		}
		return super.formatObject(object);
	}

	protected String formatNumber(Number number) {
		return NumberFormat.getInstance().format(number);
	}

	@Override
	public String formatForClipboard(Object object) {
		if (object instanceof Number) {
			return object.toString();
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
