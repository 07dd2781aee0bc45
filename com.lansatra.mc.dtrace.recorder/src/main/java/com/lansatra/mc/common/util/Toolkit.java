package com.lansatra.mc.common.util;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Protected internal toolkit data structure and methods.
 */
public class Toolkit {

	protected static class Holder {

		final static char DECIMAL_SEPARATOR = new DecimalFormatSymbols().getDecimalSeparator();

		final Number value;
		/**
		 * The unit part of the parsed string.
		 */
		final String unit;

		/**
		 * Create instance from a string, splitting it into a number and a unit.
		 *
		 * @param size
		 *            the time range string to be converted
		 * @throws ParseException
		 *             Thrown if the string is not parseable as expected
		 */
		public Holder(String size) throws ParseException {
			size = size.trim();
			int index = 0;
			StringBuilder valBuilder = new StringBuilder();
			// Only digits and the locale decimal separator count as the number. A sign or
			// exponent, as in "-5 s", leaves it empty.
			while ((index < size.length()) && (Character.isDigit(size.charAt(index)) || isDecimalComma(size.charAt(index)))) {
				valBuilder.append(size.charAt(index++));
			}
			// An empty number throws ParseException. NumberFormat returns a Long for whole values
			// and a Double otherwise, which decides whether multiply is exact or rounded.
			this.value = NumberFormat.getNumberInstance().parse(valBuilder.toString());
			// The unit may be empty but is never null.
			this.unit = size.substring(index).trim();
		}

		private boolean isDecimalComma(char c) {
			return c == DECIMAL_SEPARATOR;
		}
	}

	/**
	 * Multiply value with regard to data type.
	 *
	 * @param value
	 *            the value to be multiplied.
	 * @param l
	 *            the factor.
	 */
	protected static long multiply(Number value, long factor) {
		// A Long is multiplied exactly and other types are rounded: 2.5 * 1,000 gives 2,500.
		if (value instanceof Long)
			return value.longValue() * factor;
		else
			return Math.round(value.doubleValue() * factor);
	}

	/**
	 * Check if our container can parse the given unit (units are always case-insensitive).
	 *
	 * @param holder
	 *            the holder of the unit.
	 * @param units
	 *            the array of units.
	 * @return true, if is compatible unit.
	 */
	protected static boolean isCompatibleUnit(Holder holder, String[] units) {
		// holder.unit must not be null, because checkSingularis calls equalsIgnoreCase on it.
		for (String unit : units) {
			if (unit.equalsIgnoreCase(holder.unit))
				return true;
			if (checkSingularis(unit, holder.unit))
				return true;
		}
		return false;
	}

	/**
	 * @param unitToTest
	 *            a known unit, possibly in plural form ending with the letter s.
	 * @param unit
	 *            the unit to check.
	 * @return true if {@code unit} equals {@code unitToTest} without its trailing letter s,
	 *         ignoring case.
	 */
	protected static boolean checkSingularis(String unitToTest, String unit) {
		// The length guard keeps "ms" and "ns" from also matching "m" or "n", so "m" cannot
		// resolve to milliseconds before minutes are tried.
		if (unitToTest.endsWith("s") && unitToTest.length() >= 3) {
			if (unit.equalsIgnoreCase(unitToTest.substring(0, unitToTest.length() - 1)))
				return true;
		}
		return false;
	}
}
