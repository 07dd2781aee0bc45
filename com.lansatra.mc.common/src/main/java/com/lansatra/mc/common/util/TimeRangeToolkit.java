package com.lansatra.mc.common.util;

import com.lansatra.mc.common.unit.QuantityConversionException;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tool kit for time intervals. Enables translation from string (on JFR format) to long (nanos) and
 * back. The latter is available on both localized and non localized form.
 */
public final class TimeRangeToolkit extends Toolkit {

	/**
	 * Each format names the UNIT_FORMAT_ARRAY column it prints and the highest VALUE_ARRAY index
	 * that normalization may use. LOCALIZED may reach weeks, while SI and JFR_OPTIONS stop at
	 * days. JFR_OPTIONS reuses MILLIS_FORMAT_INDEX, which is 2, as its column.
	 */
	public enum Format {
		LOCALIZED(NANOS_FORMAT_INDEX, VALUE_ARRAY.length - 1),
		SI(NANOS_FORMAT_INDEX + 1, VALUE_ARRAY.length - 2),
		JFR_OPTIONS(MILLIS_FORMAT_INDEX, VALUE_ARRAY.length - 2);

		private final int unitFormatIndex;
		private final int maxValueIdx;

		private Format(int unitFormatIndex, int highestValueIndex) {
			this.unitFormatIndex = unitFormatIndex;
			maxValueIdx = highestValueIndex;
		}
	}

	/**
	 * Unit index for nanoseconds.
	 */
	private static final int NANOS_FORMAT_INDEX = 0;

	/**
	 * Unit index for milliseconds.
	 */
	private static final int MILLIS_FORMAT_INDEX = 2;

	private static final String PROTOTYPE_DEFAULT;

	private static final String MILLIS_ULP;

	// Unit sizes, expressed in nanoseconds
	private static final long NANOS = 1L;
	private final static long MICROS = 1000L;
	private final static long MILLIS = MICROS * MICROS;
	private final static long SECONDS = MILLIS * MICROS;
	private final static long MINUTES = 60L * SECONDS;
	private final static long HOURS = 60L * MINUTES;
	private final static long DAYS = 24L * HOURS;
	private final static long WEEKS = 7L * DAYS;

	/**
	 * NOTE - order is relevant (ascending, e.g seconds before days)
	 */
	private static final long[] VALUE_ARRAY = {NANOS, MICROS, MILLIS, SECONDS, MINUTES, HOURS, DAYS, WEEKS};

	/**
	 * Parse rows keep every column, including long and plural names. Format rows keep only the
	 * first three, one per Format.
	 */
	private static final String[][] UNIT_PARSE_ARRAY;
	private static final String[][] UNIT_FORMAT_ARRAY;
	/**
	 * Placed in a format column for a unit that format cannot print. standardizePart also returns
	 * it as a signal.
	 */
	private static final String INVALID_FORMAT_UNIT = "thisUnitIsInvalidForThisFormat";


	static {
		// Note - order within unit list is important, the first three are the
		// units used by the LOCALIZED, SI and JFR_OPTIONS formats:
		String[][] unitKeys = {
			{"TimeRangeToolkit_NANOS_SHORT", "ns", "ns", "TimeRangeToolkit_NANOS", "nanos", "TimeRangeToolkit_NANOS_LONG", "nanoseconds"},
			{"TimeRangeToolkit_MICROS_SHORT", "\u03bcs", "us", "TimeRangeToolkit_MICROS", "micros", "TimeRangeToolkit_MICROS_LONG", "microseconds"},
			{"TimeRangeToolkit_MILLIS_SHORT", "ms", "ms", "TimeRangeToolkit_MILLIS", "millis", "TimeRangeToolkit_MILLIS_LONG", "milliseconds"},
			{"TimeRangeToolkit_SECONDS_SHORT", "s", "s", "TimeRangeToolkit_SECONDS", "sec", "TimeRangeToolkit_SECONDS_LONG", "seconds"},
			{"TimeRangeToolkit_MINUTES_SHORT", "min", "m", "TimeRangeToolkit_MINUTES", "minutes"},
			{"TimeRangeToolkit_HOURS_SHORT", "h", "h", "TimeRangeToolkit_HOURS", "hours"},
			{"TimeRangeToolkit_DAYS", "d", "d", "TimeRangeToolkit_DAYS_SHORT", "days"},
			{"TimeRangeToolkit_WEEKS", "w", INVALID_FORMAT_UNIT, "TimeRangeToolkit_WEEKS_SHORT", "weeks"}};
		UNIT_FORMAT_ARRAY = new String[unitKeys.length][];
		UNIT_PARSE_ARRAY = new String[unitKeys.length][];
		for (int i = 0; i < UNIT_PARSE_ARRAY.length; i++) {
			String[] keys = unitKeys[i];
			String[] units = new String[keys.length];
			for (int j = 0; j < units.length; j++) {
				units[j] = Messages.getString(keys[j], keys[j]);
			}
			UNIT_PARSE_ARRAY[i] = units;
			UNIT_FORMAT_ARRAY[i] = Arrays.copyOf(units, 3);// Keep only the three format columns
		}
		// The parse arrays get 'min' and 'w' in place of the JFR format column entries:
		UNIT_PARSE_ARRAY[4][2] = "min";
		// Weeks have no JFR_OPTIONS output unit, but "w" is still accepted when parsing.
		UNIT_PARSE_ARRAY[7][2] = "w";
	}

	static {
		// Example value offered in error messages when a string cannot be parsed.
		PROTOTYPE_DEFAULT = toPrototype(30);
		MILLIS_ULP = "1 ms";
	}

	private static String toPrototype(Number value) {
		return value + " s";
	}

	/**
	 * "standardizes" e.g times given with non SI units to Seconds etc
	 *
	 * @param timerange
	 *            The time range value to standardize.
	 * @param fmt
	 *            The format to use.
	 * @param allowMultipleParts
	 *            Whether to allow multiple parts, e.g. "1 h 15 min".
	 * @return The standardized time range as a String. In the case that a connected part
	 *         of the string could not be parsed pretty, the whole expression is converted
	 *         to nanos, then back to normalized String.
	 * @throws QuantityConversionException
	 */
	public static String standardizeFormat(String timerange, Format fmt, boolean allowMultipleParts)
			throws QuantityConversionException {
		// An empty string is returned unchanged here, whereas parseNanos rejects it.
		if (timerange.length() == 0) {
			return timerange;
		}

		String[] parts = splitTimerange(timerange);
		StringBuilder standardizedTimeRange = new StringBuilder();

		// With multiple parts disallowed, "1 h 15 min" is summed and normalized as one value,
		// giving "75 m" in JFR_OPTIONS.
		if (!allowMultipleParts && parts.length > 1) {
			// Convert nanos to normalized string below
			return convertNanosToNormalizedString(parseNanos(timerange), fmt);
		} else {
			for (String part : parts) {
				String standardizedPart = standardizePart(part, fmt);
				// A unit this format cannot print, such as weeks in JFR_OPTIONS, stops part-wise
				// output. The whole string is then summed and normalized instead, so "2 w" becomes
				// "14 d".
				if (INVALID_FORMAT_UNIT.equals(standardizedPart)) {
					// Convert nanos to normalized string below
					return convertNanosToNormalizedString(parseNanos(timerange), fmt);
				} else {
					standardizedTimeRange.append(standardizedPart).append(" ");
				}
			}
			return standardizedTimeRange.toString().trim();
		}
	}

	/**
	 * Parses the given String to milliseconds.
	 *
	 * @param timerange
	 *            the string to parse
	 * @return value in milliseconds
	 * @throws QuantityConversionException
	 */
	public static long parseMillis(String timerange) throws QuantityConversionException {
		long nanos = parseNanos(timerange);
		// Any nonzero value under one millisecond, negative ones included, is rejected. Zero
		// passes.
		if (nanos < MILLIS && nanos != 0) {
			throw QuantityConversionException.belowPrecision(timerange, MILLIS_ULP);
		}
		// Below one day the value fits exactly in a double, so it is rounded to the nearest
		// millisecond (1,500,000 ns gives 2). From one day on, integer division truncates and
		// keeps full long precision.
		if (nanos < DAYS) {
			return Math.round((double)nanos / MILLIS);
		} else {
			return nanos / MILLIS;
		}
	}

	/**
	 * Parses the given string to nanoseconds.
	 *
	 * @param timerange
	 *            the string to parse
	 * @return value on nanoseconds
	 * @throws QuantityConversionException
	 */
	public static long parseNanos(String timerange) throws QuantityConversionException {
		if (timerange.length() == 0) {
			throw QuantityConversionException.unparsable(timerange, PROTOTYPE_DEFAULT);
		}
		String[] parts = splitTimerange(timerange);
		long nanos = 0;
		for (String part : parts) {
			// Parts are summed, so "1 h 15 min" gives 4,500,000,000,000 ns.
			nanos += parseNanoPart(part);
		}
		return nanos;
	}

	/**
	 * Parses the string into several parts representing different time components,
	 * e.g "1 h 15 min" would be split into "1 h" and "15 min". Assumes the input
	 * string is not null and is in canonic form.
	 *
	 * @param timerange
	 *            The string to split.
	 * @return An array consisting of the different parts.
	 */
	private static String[] splitTimerange(String timerange) {
		List<String> parts = new ArrayList<>();
		int length = timerange.length();
		char decimal_separator = new DecimalFormatSymbols().getDecimalSeparator();

		int pos = 0;
		int startPos = 0;
		// Each part is optional whitespace, a number, then letters and whitespace up to the next
		// digit, so "1 h 15 min" splits into "1 h " and "15 min". At the top of each pass pos
		// equals startPos.
		while (startPos < length) {

			// Skip whitespace at start
			while (pos < length && Character.isWhitespace(timerange.charAt(pos))) {
				pos++;
			}

			// Match numbers and the decimal separator
			while (pos < length && (Character.isDigit(timerange.charAt(pos)) || timerange.charAt(pos) == decimal_separator)) {
				pos++;
			}

			// skip characters and whitespace
			while (pos < length && (Character.isWhitespace(timerange.charAt(pos)) || Character.isLetter(timerange.charAt(pos)))) {
				pos++;
			}

			// Special case that should cover when input is not on the format "digit string"
			if (startPos == pos) {
				pos = startPos + 1;
			}

			parts.add(timerange.substring(startPos, pos));
			startPos = pos;
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Parses the given string to nanoseconds. Note this method cannot handle several parts.
	 * For example the string "1 h 15 min" cannot be parsed, as there are two different
	 * time components given.
	 *
	 * @param timerange
	 *            the string to parse
	 * @return value on nanoseconds
	 * @throws QuantityConversionException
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

		if (holder.unit == null || "".equals(holder.unit)) {
			throw QuantityConversionException.noUnit(timerange, toPrototype(holder.value));
		}
		// Rows are tried in ascending unit order, and the first matching row wins.
		for (int i = 0; i < VALUE_ARRAY.length; i++) {
			if (isCompatibleUnit(holder, UNIT_PARSE_ARRAY[i])) {
				return multiply(holder.value, VALUE_ARRAY[i]);
			}
		}
		throw QuantityConversionException.unknownUnit(holder.unit, toPrototype(holder.value));
	}

	/**
	 * Standardizes the given time range string to the given format (i.e days => d, minutes => m).
	 *
	 * @param timerange
	 *            The time range string to standardize
	 * @param fmt
	 *            The format to standardize to
	 * @return A standardized version of the given time range string
	 * @throws QuantityConversionException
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

		if (holder.unit == null || "".equals(holder.unit)) {
			throw QuantityConversionException.noUnit(timerange, toPrototype(holder.value));
		}
		for (int i = 0; i < VALUE_ARRAY.length; i++) {
			if (isCompatibleUnit(holder, UNIT_PARSE_ARRAY[i])) {
				if (INVALID_FORMAT_UNIT.equals(UNIT_FORMAT_ARRAY[i][fmt.unitFormatIndex])) {
					return INVALID_FORMAT_UNIT; // Will convert full nanos value to normalized string
				}
				// Only the unit is renamed and the value is kept. A fractional value is printed by
				// Number.toString, so it uses '.' whatever the locale.
				return holder.value + " " + UNIT_FORMAT_ARRAY[i][fmt.unitFormatIndex];
			}
		}
		throw QuantityConversionException.unknownUnit(holder.unit, toPrototype(holder.value));
	}

	/**
	 * Converts given time value in milliseconds to the largest sensible representation in the given format.
	 *
	 * @param millis
	 *            Time range to convert, in milliseconds.
	 * @param fmt
	 *            Format to use for output.
	 * @return A localized string on "standard format"
	 */
	public static String convertMillisToNormalizedString(long millis, Format fmt) {
		if (millis == 0) {
			// Zero is shown in milliseconds, not in the nanosecond unit that the nanos overload
			// would pick.
			return new StringBuilder("0 ").append(UNIT_FORMAT_ARRAY[MILLIS_FORMAT_INDEX][fmt.unitFormatIndex]).toString();
		}
		return convertNanosToNormalizedString(millis * MILLIS, fmt);
	}

	/**
	 * Converts given time value in nanoseconds to the largest sensible representation in the given format.
	 *
	 * @param nanos
	 *            Time range to convert, in nanoseconds.
	 * @param fmt
	 *            Format to use for output.
	 * @return A localized string on "standard format"
	 */
	public static String convertNanosToNormalizedString(long nanos, Format fmt) {
		if (nanos == 0) {
			return new StringBuilder("0 ").append(UNIT_FORMAT_ARRAY[NANOS_FORMAT_INDEX][fmt.unitFormatIndex]).toString();
		}
		if (nanos < 0) {
			return new StringBuilder().append('-').append(convertNanosToNormalizedString(-nanos, fmt)).toString();
		}
		// The first unit that divides exactly wins, so 90 s stays "90 s" while 120 s becomes "2 m"
		// in JFR_OPTIONS. A unit whose column holds the invalid marker is skipped.
		for (int i = fmt.maxValueIdx; i >= 0; i--) {
			if (divisibleBy(nanos, VALUE_ARRAY[i])) { // Go downward - always prefer highest unit
				if (!INVALID_FORMAT_UNIT.equals(UNIT_FORMAT_ARRAY[i][fmt.unitFormatIndex])) {
					long value = nanos / VALUE_ARRAY[i];
					String unit = (value == 1) ? singularilize(UNIT_FORMAT_ARRAY[i][fmt.unitFormatIndex]) : UNIT_FORMAT_ARRAY[i][fmt.unitFormatIndex];
					return new StringBuilder().append(value).append(' ').append(unit).toString();
				}
			}
		}
		// Nothing found, fall back to nanos:
		return new StringBuilder().append(nanos).append(' ').append(UNIT_FORMAT_ARRAY[NANOS_FORMAT_INDEX][fmt.unitFormatIndex]).toString();
	}

	/**
	 * @param millis
	 *            time value to convert
	 * @return localized string description
	 */
	public static String convertMillisToString(long millis) {
		if (millis == 0) {
			return new StringBuilder("0 ").append(UNIT_FORMAT_ARRAY[MILLIS_FORMAT_INDEX][Format.LOCALIZED.unitFormatIndex]).toString();
		}
		return convertToLocalizedString(millis * MILLIS, MILLIS);
	}

	/**
	 * @param millis
	 *            time value to convert
	 * @return localized string description
	 */
	public static String convertMillisToSecondsString(long millis) {
		if (millis == 0) {
			return new StringBuilder("0 ").append(UNIT_FORMAT_ARRAY[MILLIS_FORMAT_INDEX][Format.LOCALIZED.unitFormatIndex]).toString();
		}
		return convertToLocalizedString(millis * MILLIS, SECONDS);
	}

	/**
	 * @param nanos
	 *            time value to convert
	 * @return localized string description
	 */
	public static String convertNanosToString(long nanos) {
		if (nanos == 0) {
			return new StringBuilder().append(nanos).append(' ').append(UNIT_FORMAT_ARRAY[NANOS_FORMAT_INDEX][Format.LOCALIZED.unitFormatIndex]).toString();
		}
		// Over one second the output goes down to milliseconds, over one millisecond down to
		// microseconds, and otherwise down to nanoseconds.
		if (nanos > SECONDS) {
			return convertToLocalizedString(nanos, MILLIS);
		}
		if (nanos > MILLIS) {
			return convertToLocalizedString(nanos, MICROS);
		}
		return convertToLocalizedString(nanos, NANOS);
	}

	/**
	 * @param nanos
	 *            time value to convert
	 * @param maxNumberOfComponents
	 *            the maximum number of sub-components to include into the output; values below
	 *            one are treated as one.
	 * @return localized approximate string description
	 */
	public static String convertNanosToApproximateString(long nanos, int maxNumberOfComponents) {
		if (nanos == 0) {
			return new StringBuilder().append(nanos).append(' ').append(UNIT_FORMAT_ARRAY[NANOS_FORMAT_INDEX][Format.LOCALIZED.unitFormatIndex]).toString();
		}
		maxNumberOfComponents = Math.max(1, maxNumberOfComponents);
		long cutoff = 0;
		for (int i = VALUE_ARRAY.length - 1; i >= 0; i--) {
			if (nanos >= VALUE_ARRAY[i]) {
				// The cutoff lies maxNumberOfComponents - 1 units below the largest unit that
				// fits. Example: 1 h 30 min 20 s with 2 components picks HOURS, so the cutoff is
				// MINUTES and the seconds are dropped. Negative input matches no unit and leaves
				// cutoff at 0, so every unit is shown.
				cutoff = VALUE_ARRAY[Math.max(i - maxNumberOfComponents + 1, 0)];
				break;
			}
		}
		return convertToLocalizedString(nanos, cutoff);
	}

	private static String convertToLocalizedString(long nanos, long cutoff) {
		// Long.MIN_VALUE cannot be negated (it stays negative), so it is answered with N/A before
		// the sign is split off below.
		if (nanos == Long.MIN_VALUE) {
			return Messages.getString("TimeRangeToolkit_N_A", "N/A");
		}
		if (nanos < 0) {
			return new StringBuilder().append('-').append(convertToLocalizedString(-nanos, cutoff)).toString();
		}
		long nanosLeft = nanos;
		StringBuilder result = new StringBuilder();
		// Greedy split from the largest unit downward. Units below cutoff are dropped, not
		// rounded, and units with a zero value are left out. Example: 3,723 s with cutoff MINUTES
		// gives one hour and two minutes, and the 3 s are lost.
		for (int i = VALUE_ARRAY.length - 1; i >= 0 && VALUE_ARRAY[i] >= cutoff; i--) {
			if (nanosLeft >= VALUE_ARRAY[i]) {
				if (!INVALID_FORMAT_UNIT.equals(UNIT_FORMAT_ARRAY[i][Format.LOCALIZED.unitFormatIndex])) {
					long value = nanosLeft / VALUE_ARRAY[i];
					nanosLeft -= value * VALUE_ARRAY[i];
					String unit = value == 1 ? singularilize(UNIT_FORMAT_ARRAY[i][Format.LOCALIZED.unitFormatIndex]) : UNIT_FORMAT_ARRAY[i][Format.LOCALIZED.unitFormatIndex];
					result.append(String.valueOf(value)).append(' ').append(unit).append(' ');
				}
			}
		}
		return result.toString().trim();
	}

	private static String singularilize(String unit) {
		// Only units of three or more characters lose a trailing "s", so "ns", "ms" and "s" stay
		// intact.
		if (unit.endsWith("s") && unit.length() >= 3) {
			return unit.substring(0, unit.length() - 1);
		}
		return unit;
	}

	private static boolean divisibleBy(long nanos, long factor) {
		if (nanos % factor == 0) {
			return true;
		}
		return false;
	}
}
