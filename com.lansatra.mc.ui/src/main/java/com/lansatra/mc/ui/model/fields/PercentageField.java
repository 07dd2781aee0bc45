/*
 * Shows fractions as locale percentages with at most one decimal, and reads filter text either in
 * percent form or as a plain number.
 */
package com.lansatra.mc.ui.model.fields;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * A column of fractions (1 = 100 %), shown as percentages of the default locale.
 */
public class PercentageField extends NumberField {
	public PercentageField(int index) {
		super(index);
	}

	@Override
	protected String formatNumber(Number number) {
		NumberFormat format = NumberFormat.getPercentInstance();
		format.setMaximumFractionDigits(1);
		// A value of 0.1234 is shown as 12.3 percent in the locale's percent notation.
		return format.format(number.doubleValue());
	}

	@Override
	public Object parseValue(String text) throws ParseException {
		String trimmed = text.trim();
		ParsePosition pos = new ParsePosition(0);
		// The percent format reads "12.5%" as 0.125. Text it cannot read to the end falls back to
		// NumberField, which takes the number as a plain fraction.
		Number n = NumberFormat.getPercentInstance().parse(trimmed, pos);
		if (n != null && pos.getIndex() == trimmed.length()) {
			return n;
		}
		return super.parseValue(text);
	}
}
