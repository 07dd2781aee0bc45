/*
 * Shared parsing helpers for quantities with units. Holder splits a string such as "15 min" into
 * its leading number, parsed with the default locale's NumberFormat, and the trimmed unit text
 * after it. Subclasses then test the unit against a row of accepted spellings with
 * isCompatibleUnit and scale the number with multiply.
 */
package com.lansatra.mc.common.util;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

public class Toolkit {

	protected static class Holder {
		final static char DECIMAL_SEPARATOR = new DecimalFormatSymbols().getDecimalSeparator();
		final Number value;
		final String unit;

		public Holder(String size) throws ParseException {
			size = size.trim();
			int index = 0;
			StringBuilder valBuilder = new StringBuilder();
			while (index < size.length()
					&& (Character.isDigit(size.charAt(index)) || isDecimalComma(size.charAt(index)))) {
				valBuilder.append(size.charAt(index++));
			}
			// A string with no leading digits, such as "min", leaves this empty, and parse then
			// throws ParseException.
			value = NumberFormat.getNumberInstance().parse(valBuilder.toString());
			unit = size.substring(index).trim();
		}

		private boolean isDecimalComma(char c) {
			if (c == DECIMAL_SEPARATOR) {
				return true;
			}
			return false;
		}
	}

	protected static long multiply(Number value, long factor) {
		if (value instanceof Long) {
			return value.longValue() * factor;
		}
		// Fractional values are rounded to the nearest whole result
		return Math.round(value.doubleValue() * factor);
	}

	protected static boolean isCompatibleUnit(Holder holder, String[] units) {
		for (String unit : units) {
			if (unit.equalsIgnoreCase(holder.unit)) {
				return true;
			} else if (checkSingularis(unit, holder.unit)) {
				return true;
			}
		}
		return false;
	}

	protected static boolean checkSingularis(String unitToTest, String unit) {
		// Only spellings of three or more characters that end in "s" are shortened, so "seconds"
		// also matches "second", but "ns" is never matched as "n".
		if (unitToTest.endsWith("s") && unitToTest.length() >= 3) {
			if (unit.equalsIgnoreCase(unitToTest.substring(0, unitToTest.length() - 1))) {
				return true;
			}
		}
		return false;
	}

}
