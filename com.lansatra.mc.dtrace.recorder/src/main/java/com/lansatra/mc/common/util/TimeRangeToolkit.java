package com.lansatra.mc.common.util;

import com.lansatra.mc.common.unit.QuantityConversionException;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Toolkit for simple conversions and calculations with time ranges. The finest resolution is
 * nanoseconds.
 * {@link com.lansatra.mc.common.unit.QuantityConversionException From QuantityConversionException}
 * documentation for error handling.
 */
public final class TimeRangeToolkit extends Toolkit {

	/**
	 * Used internally in this class to enable format specific quantity output.
	 */
	public enum Format {

		/**
		 * Format corresponding to the current locale. Parseable by
		 * {@link TimeRangeToolkit#parseNanos(String)},
		 * {@link TimeRangeToolkit#parseMillis(String)}.
		 */
		LOCALIZED(NANOS_FORMAT_INDEX, VALUE_ARRAY.length - 1),
		/**
		 * SI format. Parseable by {@link TimeRangeToolkit#parseMillis(String)},
		 * {@link TimeRangeToolkit#parseNanos(String)}.
		 */
		SI(1, VALUE_ARRAY.length - 2),
		/**
		 * Format acceptable by JVM options. Parseable by
		 * {@link TimeRangeToolkit#parseMillis(String)}, {@link TimeRangeToolkit#parseNanos(String)}.
		 */
		JFR_OPTIONS(MILLIS_FORMAT_INDEX, VALUE_ARRAY.length - 2);

		/**
		 * Unit index
		 */
		final private int uIdx;

		/**
		 * Maximum time unit used in the format.
		 */
		final private int maxValueIdx;

		/**
		 * @param unitFormatIndex
		 *            which of the columns in UNIT_FORMAT_ARRAY to use when formatting this
		 *            representation.
		 * @param highestValueIndex
		 *            which of the time units to use as the highest value for this representation
		 */
		private Format(int unitFormatIndex, int highestValueIndex) {
			// maxValueIdx is the largest VALUE_ARRAY index tried when normalizing, so SI and JVM
			// options stop at days and only LOCALIZED reaches weeks.
			uIdx = unitFormatIndex;
			maxValueIdx = highestValueIndex;
		}
	}

	/**
	 * This is both the JVM-options column and the millisecond row of the unit tables.
	 * NANOS_FORMAT_INDEX is likewise both the localized column and the nanosecond row.
	 */
	private final static int MILLIS_FORMAT_INDEX = 2;
	private final static int NANOS_FORMAT_INDEX = 0;

	private static String toPrototype(Number value) {
		return value + " s";
	}

	private static final String PROTOTYPE_DEFAULT = toPrototype(30);
	private static final String MILLIS_ULP = "1 ms";

	/**
	 * Every unit is a count of nanoseconds; a week is 604,800,000,000,000 ns.
	 */
	private static final long NANOS = 1L;
	private static final long MICROS = 1000 * NANOS;
	private static final long MILLIS = 1000 * MICROS;
	private static final long SECONDS = 1000 * MILLIS;
	private static final long MINUTES = 60 * SECONDS;
	private static final long HOURS = 60 * MINUTES;
	private static final long DAYS = 24 * HOURS;
	private static final long WEEKS = 7 * DAYS;

	/**
	 * Supported time units.
	 */
	private static final long[] VALUE_ARRAY = new long[] {NANOS, MICROS, MILLIS, SECONDS, MINUTES,
			HOURS, DAYS, WEEKS};
	private static final String[][] UNIT_PARSE_ARRAY;
	private static final String[][] UNIT_FORMAT_ARRAY;

	/**
	 * Replacement string for a unit that is invalid.
	 */
	private static final String INVALID_FORMAT_UNIT = "thisUnitIsInvalidForThisFormat";

	// Each entry is looked up in the messages, falling back to the entry itself.
	static {
		// Rows follow the VALUE_ARRAY order, nanoseconds to weeks. Columns 0, 1 and 2 are the
		// output columns chosen by Format.uIdx (localized, SI, JVM options). Later entries are
		// only extra names for parsing.
		final String[][] unit = new String[][] {
				{ "TimeRangeToolkit_NANOS_SHORT", "ns", "ns", "TimeRangeToolkit_NANOS", "nanos", "TimeRangeToolkit_NANOS_LONG", "nanoseconds" },
				{ "TimeRangeToolkit_MICROS_SHORT", "μs", "us", "TimeRangeToolkit_MICROS",
						"micros", "TimeRangeToolkit_MICROS_LONG", "microseconds" },
				{ "TimeRangeToolkit_MILLIS_SHORT", "ms", "ms", "TimeRangeToolkit_MILLIS",
						"millis", "TimeRangeToolkit_MILLIS_LONG", "milliseconds" },
				{ "TimeRangeToolkit_SECONDS_SHORT", "s", "s", "TimeRangeToolkit_SECONDS", "sec",
						"TimeRangeToolkit_SECONDS_LONG", "seconds" },
				{ "TimeRangeToolkit_MINUTES_SHORT", "min", "m", "TimeRangeToolkit_MINUTES", "minutes" },
				{ "TimeRangeToolkit_HOURS_SHORT", "h", "h", "TimeRangeToolkit_HOURS", "hours" },
				{ "TimeRangeToolkit_DAYS", "d", "d", "TimeRangeToolkit_DAYS_SHORT", "days" },
				// Weeks are invalid for JVM options
				{ "TimeRangeToolkit_WEEKS", "w", INVALID_FORMAT_UNIT, "TimeRangeToolkit_WEEKS_SHORT", "weeks" } };

		UNIT_FORMAT_ARRAY = new String[unit.length][];
		UNIT_PARSE_ARRAY = new String[unit.length][];

		for (int i = 0; i < UNIT_PARSE_ARRAY.length; i++) {
			unit[i] = Arrays.copyOf(unit[i], unit[i].length);

			for (int j = 0; j < unit[i].length; j++) {
				unit[i][j] = Messages.getString(unit[i][j], unit[i][j]);
			}

			// Parse rows keep every column, so all names of a unit are accepted when parsing.
			UNIT_PARSE_ARRAY[i] = unit[i];
			// Format rows copy only the first three columns, and they are taken before the
			// parse-only overrides below, so those overrides never change output. Format.uIdx must
			// stay within 0..2.
			UNIT_FORMAT_ARRAY[i] = Arrays.copyOf(unit[i], MILLIS_FORMAT_INDEX + 1);
		}

		// Special case: "min" is also accepted when parsing minutes.
		UNIT_PARSE_ARRAY[4][2] = "min";
		// Special case: "w" is also accepted when parsing weeks.
		UNIT_PARSE_ARRAY[7][2] = "w";
	}

	/**
	 * Standardize time range.
	 * <p>
	 * The time range is returned on the strict format ${timeperiod unit} with no extra spaces
	 * otherwise. This method will always complete with success or throw an exception if invalid
	 * time range is given.
	 *
	 * @param timerange
	 *            the time range string to be converted
	 * @param fmt
	 *            the specified output format
	 * @param allowMultipleParts
	 *            whether the result may consist of more than one part
	 * @return
	 * 		A simplified time range string
	 * @throws QuantityConversionException
	 *             If the time range wasn't parseable, but the exception explains how the string
	 *             could be parsed
	 */
	public static String standardizeFormat(String timerange, Format fmt, boolean allowMultipleParts) throws QuantityConversionException {
		// An empty string is returned unchanged here, while parseNanos rejects it.
		if (timerange.length() == 0)
			return timerange;
		String[] parts = splitTimerange(timerange);
		StringBuilder standardizedTimeRange = new StringBuilder();
		// When only one part is allowed, all parts are summed and written as one value: "1 min 30
		// s" in SI becomes "90 s".
		if (!allowMultipleParts && parts.length > 1) {
			return convertNanosToNormalizedString(parseNanos(timerange), fmt);
		}
		// Each part keeps its number and only its unit is rewritten: "1 min 30 s" with JFR_OPTIONS
		// becomes "1 m 30 s".
		for (String part : parts) {
			String standardizedPart = standardizePart(part, fmt);
			// If the format cannot express a unit, such as weeks for JFR_OPTIONS, the whole input
			// falls back to one summed value: "2 w" becomes "14 d".
			if (INVALID_FORMAT_UNIT.equals(standardizedPart)) {
				return convertNanosToNormalizedString(parseNanos(timerange), fmt);
			}
			standardizedTimeRange.append(standardizedPart).append(" ");
		}
		return standardizedTimeRange.toString().trim();
	}

	/**
	 * Parse milliseconds from supplied time range.
	 * <p>
	 * Non-zero time ranges below one millisecond are rejected.
	 *
	 * @param timerange
	 *            the time range string to be converted
	 * @return the long value of milliseconds specified in the time range string.
	 * @throws QuantityConversionException
	 *             If the time range wasn't parseable, but the exception explains how the string
	 *             could be parsed
	 */
	public static long parseMillis(String timerange) throws QuantityConversionException {
		long nanos = parseNanos(timerange);
		// Zero is allowed. A positive amount under 1 ms, such as "500 us", is rejected instead of
		// becoming 0.
		if ((nanos < MILLIS) && (nanos != 0l))
			throw QuantityConversionException.belowPrecision(timerange, MILLIS_ULP);

		// Below one day the value is rounded to the nearest millisecond, so 1,500,000 ns gives 2.
		// From one day up, the sub-millisecond remainder is truncated.
		if (nanos < DAYS)
			return Math.round(((nanos * 1.0) / MILLIS));
		else
			return nanos / MILLIS;
	}

	/**
	 * Parse nanoseconds from supplied time range.
	 *
	 * @param timerange
	 *            the time range string to be converted
	 * @return
	 * 		the long value of nanoseconds specified in the time range string.
	 * @throws QuantityConversionException
	 *             If the time range wasn't parseable, but the exception explains how the string
	 *             could be parsed
	 */
	public static long parseNanos(String timerange) throws QuantityConversionException {
		if (timerange.length() == 0) {
			throw QuantityConversionException.unparsable(timerange, PROTOTYPE_DEFAULT);
		}
		String[] parts = splitTimerange(timerange);
		long nanos = 0l;
		for (String part : parts) {
			// The parts are added: "1 h 30 min" gives 3,600,000,000,000 + 1,800,000,000,000 =
			// 5,400,000,000,000 ns.
			nanos += parseNanoPart(part);
		}
		return nanos;
	}

	/**
	 * @param timerange
	 * @return
	 * 		The time range split into distinct parts
	 */
	private static String[] splitTimerange(String timerange) {
		List<String> parts = new ArrayList<String>();
		int length = timerange.length();
		// This is the default-locale separator, the same one Holder uses, so splitting and number
		// parsing agree.
		char decimal_separator = new DecimalFormatSymbols().getDecimalSeparator();
		int startPos = 0;
		int pos = startPos;
		// Each part is optional whitespace, a number, then whitespace and letters up to the next
		// digit: "1 min 30 s" splits into "1 min " and "30 s".
		while (startPos < length) {
			// Skip leading whitespace.
			while (pos < length && Character.isWhitespace(timerange.charAt(pos))) {
				pos++;
			}
			// Skip digits within one part.
			while (pos < length && (Character.isDigit(timerange.charAt(pos)) || timerange.charAt(pos) == decimal_separator)) {
				pos++;
			}
			// Skip spaces and unit letters after the digits within one part.
			while (pos < length && (Character.isWhitespace(timerange.charAt(pos)) || Character.isLetter(timerange.charAt(pos)))) {
				pos++;
			}
			// Must progress every time, if not, take one character.
			if (startPos == pos)
				pos = startPos + 1;
			parts.add(timerange.substring(startPos, pos));
			startPos = pos;
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Parse a single time range part into nanoseconds.
	 *
	 * @param timerange
	 *            the time range string to be converted
	 * @return nanos value.
	 * @throws QuantityConversionException
	 *             If the time range wasn't parseable, but the exception explains how the string
	 *             could be parsed
	 */
	private static long parseNanoPart(String timerange) throws QuantityConversionException {
		Holder holder = null;
		try {
			holder = new Holder(timerange);
		} catch (NumberFormatException e) {
			throw QuantityConversionException.unparsable(timerange, PROTOTYPE_DEFAULT);
		} catch (ParseException e) {
			throw QuantityConversionException.unparsable(timerange, PROTOTYPE_DEFAULT);
		}
		// A bare number such as "30" leaves the unit empty and is reported with "30 s" as the
		// suggestion.
		if (holder.unit == null || "".equals(holder.unit))
			throw QuantityConversionException.noUnit(timerange, toPrototype(holder.value));
		// Rows are tried from nanoseconds upward and the first case-insensitive match wins,
		// singular forms included.
		for (int i = 0; i < VALUE_ARRAY.length; i++) {
			if (isCompatibleUnit(holder, UNIT_PARSE_ARRAY[i])) {
				// A whole number is multiplied exactly and a fraction is rounded to the nearest
				// nanosecond: "1.5 us" gives 1,500.
				return multiply(holder.value, VALUE_ARRAY[i]);
			}
		}
		throw QuantityConversionException.unknownUnit(holder.unit, toPrototype(holder.value));
	}

	/**
	 * Rewrite a single time range part with the unit of the specified format.
	 *
	 * @param timerange
	 *            the time range string to be converted
	 * @param fmt
	 *            the specified output format
	 * @return the value followed by the unit of the format, or the invalid unit marker if the
	 *         unit is not available in the format.
	 * @throws QuantityConversionException
	 *             If the time range wasn't parseable, but the exception explains how the string
	 *             could be parsed
	 */
	private static String standardizePart(String timerange, Format fmt) throws QuantityConversionException {
		Holder holder = null;
		try {
			holder = new Holder(timerange);
		} catch (NumberFormatException e) {
			throw QuantityConversionException.unparsable(timerange, PROTOTYPE_DEFAULT);
		} catch (ParseException e) {
			throw QuantityConversionException.unparsable(timerange, PROTOTYPE_DEFAULT);
		}
		if (holder.unit == null || "".equals(holder.unit))
			throw QuantityConversionException.noUnit(timerange, toPrototype(holder.value));
		for (int i = 0; i < VALUE_ARRAY.length; i++) {
			if (isCompatibleUnit(holder, UNIT_PARSE_ARRAY[i])) {
				// The unit is known but marked unusable in this format's column, which makes
				// standardizeFormat fall back to a summed value.
				if (INVALID_FORMAT_UNIT.equals(UNIT_FORMAT_ARRAY[i][fmt.uIdx]))
					return INVALID_FORMAT_UNIT;
				// The number is printed with Number.toString, not the locale, so "1,5 h" in a
				// comma locale comes out as "1.5 h". No singular form is applied here.
				return holder.value + " " + UNIT_FORMAT_ARRAY[i][fmt.uIdx];
			}
		}
		throw QuantityConversionException.unknownUnit(holder.unit, toPrototype(holder.value));

	}

	/**
	 * Convert milliseconds to a single value with the largest unit that divides it evenly, using
	 * the nanosecond implementation.
	 *
	 * @param millis
	 *            the time in milliseconds
	 * @param fmt
	 *            the specified output format
	 * @return string representation.
	 */
	public static String convertMillisToNormalizedString(long millis, Format fmt) {
		if (millis == 0l) {
			// Zero is shown in milliseconds, e.g. "0 ms" in SI.
			return "0 "+UNIT_FORMAT_ARRAY[MILLIS_FORMAT_INDEX][fmt.uIdx];
		}
		// This holds only while millis * 1,000,000 fits in a long, which is about 9.2e12 ms.
		return convertNanosToNormalizedString(millis * MILLIS, fmt);
	}

	/**
	 * Convert nanoseconds to a single value with the largest unit that divides it evenly. This
	 * method will choose units acceptable by the specified unit output format.
	 *
	 * @param nanos
	 *            the time in nanoseconds
	 * @param fmt
	 *            the specified output format
	 * @return string representation.
	 */
	public static String convertNanosToNormalizedString(long nanos, Format fmt) {
		if (nanos == 0l) {
			return "0 "+UNIT_FORMAT_ARRAY[NANOS_FORMAT_INDEX][fmt.uIdx];
		} else if (nanos == Long.MIN_VALUE) {
			// Long.MIN_VALUE cannot be negated, and no unit above nanoseconds divides it evenly.
			return String.valueOf(nanos) + ' ' + UNIT_FORMAT_ARRAY[NANOS_FORMAT_INDEX][fmt.uIdx];
		} else if (nanos < 0l) {
			return '-' + convertNanosToNormalizedString(-nanos, fmt);
		}
		// The largest unit the format allows is tried first, and the first one that divides evenly
		// is used: 120 s gives "2 min" in SI, while 90 s stays "90 s".
		for (int i = fmt.maxValueIdx; i >= 0; i--) {
			if (TimeRangeToolkit.divisibleBy(nanos, VALUE_ARRAY[i])
					&& !INVALID_FORMAT_UNIT.equals(UNIT_FORMAT_ARRAY[i][fmt.uIdx])) {
				long value = nanos / VALUE_ARRAY[i];
				String unit = (value == 1l) ? singularilize(UNIT_FORMAT_ARRAY[i][fmt.uIdx])
						: UNIT_FORMAT_ARRAY[i][fmt.uIdx];
				return String.valueOf(value) + ' ' + unit;
			}
		}
		return String.valueOf(nanos) + ' ' + UNIT_FORMAT_ARRAY[NANOS_FORMAT_INDEX][fmt.uIdx];
	}

	/**
	 * Convert milliseconds to a localized string with components down to milliseconds.
	 *
	 * @param millis
	 *            the time in milliseconds
	 * @return string representation.
	 */
	public static String convertMillisToString(long millis) {
		if (millis == 0l) {
			return "0 "+UNIT_FORMAT_ARRAY[MILLIS_FORMAT_INDEX][Format.LOCALIZED.uIdx];
		}
		// Output goes down to milliseconds: 3,723,004 ms gives 1 h, 2 min, 3 s and 4 ms.
		return TimeRangeToolkit.convertToLocalizedString(millis * MILLIS, MILLIS);
	}

	/**
	 * Convert milliseconds to a localized string with components down to seconds. Finer
	 * precision is omitted.
	 *
	 * @param millis
	 *            the time in milliseconds
	 * @return string representation.
	 */
	public static String convertMillisToSecondsString(long millis) {
		if (millis == 0l) {
			return "0 "+UNIT_FORMAT_ARRAY[MILLIS_FORMAT_INDEX][Format.LOCALIZED.uIdx];
		}
		// Anything below a second is truncated, not rounded, so 1,999 ms shows as one second.
		return convertToLocalizedString(millis * MILLIS, SECONDS);
	}

	/**
	 * Convert nanoseconds to a localized string. Supports all units up to WEEKS. The smallest
	 * component depends on the size of the value.
	 *
	 * @param nanos
	 *            the time in nanoseconds
	 * @return string representation.
	 */
	public static String convertNanosToString(long nanos) {
		if (nanos == 0l) {
			return String.valueOf(nanos) + ' '+UNIT_FORMAT_ARRAY[NANOS_FORMAT_INDEX][Format.LOCALIZED.uIdx];
		} else if (nanos > SECONDS) {
			return TimeRangeToolkit.convertToLocalizedString(nanos, MILLIS);
		} else if (nanos > MILLIS) {
			return TimeRangeToolkit.convertToLocalizedString(nanos, MICROS);
		} else {
			return TimeRangeToolkit.convertToLocalizedString(nanos, NANOS);
		}
	}

	/**
	 * Convert nanoseconds to something understandable. Compared to
	 * {@link TimeRangeToolkit#convertNanosToString(long)}, this one offers less precision and
	 * intends to present an approximate value. Supports all units up to WEEKS.
	 *
	 * @param nanos
	 *            the time in nanoseconds
	 * @param maxNumberOfComponents
	 *            the maximum number of components, i.e. numbers and units.
	 * @return serialized string value of the time range.
	 */
	public static String convertNanosToApproximateString(long nanos, int maxNumberOfComponents) {
		if (nanos == 0l) {
			return String.valueOf(nanos) + ' '+UNIT_FORMAT_ARRAY[NANOS_FORMAT_INDEX][Format.LOCALIZED.uIdx];
		}
		// Counts below 1 are treated as 1.
		maxNumberOfComponents = Math.max(1, maxNumberOfComponents);
		long cutoff = 0;
		// The cutoff lies maxNumberOfComponents - 1 units below the largest unit not above nanos:
		// 1 h 30 min 15 s with 2 components gives "1 h 30 min". For negative input no unit
		// matches, so the cutoff stays 0 and every unit is used.
		for (int i = VALUE_ARRAY.length - 1; i >= 0; i--) {
			if (nanos >= VALUE_ARRAY[i]) {
				// Clamping at index 0 keeps the cutoff at one nanosecond or more.
				cutoff = VALUE_ARRAY[Math.max(i - maxNumberOfComponents + 1, 0)];
				break;
			}
		}
		return TimeRangeToolkit.convertToLocalizedString(nanos, cutoff);
	}

	private static String convertToLocalizedString(long nanos, long cutoff) {
		// Negating Long.MIN_VALUE yields itself, so it cannot take the negative branch.
		if (nanos == Long.MIN_VALUE) {
			return Messages.getString("TimeRangeToolkit_N_A", "N/A");
		} else if (nanos < 0) {
			return '-' + TimeRangeToolkit.convertToLocalizedString(-nanos, cutoff);
		} else {
			long nanosLeft = nanos;
			StringBuilder s = new StringBuilder();
			// This is a greedy breakdown from weeks down to the cutoff unit. Zero components are
			// left out, so 3,605 s gives hours and seconds with no minutes.
			for (int i = VALUE_ARRAY.length - 1; (i >= 0) && (VALUE_ARRAY[i] >= cutoff); i--) {
				if ((nanosLeft >= VALUE_ARRAY[i])
						&& !INVALID_FORMAT_UNIT.equals(UNIT_FORMAT_ARRAY[i][Format.LOCALIZED.uIdx])) {
					long value = nanosLeft / VALUE_ARRAY[i];
					nanosLeft -= value * VALUE_ARRAY[i];
					String unit = (value == 1l) ? singularilize(UNIT_FORMAT_ARRAY[i][Format.LOCALIZED.uIdx])
							: UNIT_FORMAT_ARRAY[i][Format.LOCALIZED.uIdx];
					s.append(String.valueOf(value)).append(' ').append(unit).append(' ');
				}
			}
			// Trimming drops the trailing space. A value smaller than the cutoff unit yields an
			// empty string.
			return s.toString().trim();
		}
	}

	/**
	 * This uses the same length rule as checkSingularis, so "ms", "ns" and "s" stay unchanged and
	 * a singular output still parses.
	 */
	private static String singularilize(String unit) {
		if (unit.endsWith("s") && (unit.length() >= 3))
			return unit.substring(0, unit.length() - 1);
		else
			return unit;
	}

	private static boolean divisibleBy(long nanos, long factor) {
		return (nanos % factor) == 0;
	}
}
