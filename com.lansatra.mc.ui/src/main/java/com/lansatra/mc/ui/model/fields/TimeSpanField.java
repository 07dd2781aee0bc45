package com.lansatra.mc.ui.model.fields;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

/**
 * A column of time spans in milliseconds. Filter values are sums of "number unit" terms with the
 * units from largest to smallest ("1 day 2 hours", "2.5 s", "10 ms"); a number without unit is in
 * the unit of the column.
 */
public class TimeSpanField extends NumberField {
	static final long NANOS_PER_MILLI = 1000000L;
	static final long NANOS_PER_SECOND = 1000000000L;

	/**
	 * Unit words, ordered from the largest unit to the smallest, with their length in nanoseconds.
	 */
	private static final String[][] UNIT_WORDS = { {"d", "day", "days"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{"h", "hour", "hours"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{"m", "min", "mins", "minute", "minutes"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			{"s", "sec", "secs", "second", "seconds"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			{"ms", "milli", "millis", "millisecond", "milliseconds"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			{"us", "\u00b5s", "micro", "micros", "microsecond", "microseconds"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			{"ns", "nano", "nanos", "nanosecond", "nanoseconds"}}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	private static final double[] UNIT_NANOS = {86400e9, 3600e9, 60e9, 1e9, 1e6, 1e3, 1};

	private final int m_fractionDigits;

	public TimeSpanField(int index) {
		this(index, 1);
	}

	/**
	 * @param fractionDigits
	 *            the most fraction digits shown for the smallest unit
	 */
	public TimeSpanField(int index, int fractionDigits) {
		super(index);
		m_fractionDigits = fractionDigits;
	}

	/**
	 * @return the length of one value unit of this column in nanoseconds
	 */
	protected double getNanosPerUnit() {
		return NANOS_PER_MILLI;
	}

	@Override
	protected String formatNumber(Number number) {
		return formatNanos(number.doubleValue() * getNanosPerUnit(), m_fractionDigits);
	}

	static String formatNanos(double nanos, int fractionDigits) {
		String[] names = {Messages.TimeSpanField_DAYS, Messages.TimeSpanField_HOURS, Messages.TimeSpanField_MINUTES,
				Messages.TimeSpanField_SECONDS, Messages.TimeSpanField_MILLISECONDS,
				Messages.TimeSpanField_MICROSECONDS, Messages.TimeSpanField_NANOSECONDS};
		double abs = Math.abs(nanos);
		int unit = UNIT_NANOS.length - 1;
		for (int i = 0; i < UNIT_NANOS.length; i++) {
			if (abs >= UNIT_NANOS[i]) {
				unit = i;
				break;
			}
		}
		NumberFormat format = NumberFormat.getInstance();
		if (unit < 3 && unit + 1 < UNIT_NANOS.length) {
			// days, hours and minutes are shown with the next smaller unit: "1 h 30 min"
			long whole = (long) (abs / UNIT_NANOS[unit]);
			long rest = Math.round((abs - whole * UNIT_NANOS[unit]) / UNIT_NANOS[unit + 1]);
			if (rest == Math.round(UNIT_NANOS[unit] / UNIT_NANOS[unit + 1])) {
				whole++;
				rest = 0;
			}
			String text = (nanos < 0 ? "-" : "") + whole + " " + names[unit]; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return rest == 0 ? text : text + " " + rest + " " + names[unit + 1]; //$NON-NLS-1$ //$NON-NLS-2$
		}
		format.setMaximumFractionDigits(fractionDigits);
		return format.format(nanos / UNIT_NANOS[unit]) + " " + names[unit]; //$NON-NLS-1$
	}

	@Override
	public Object parseValue(String text) throws ParseException {
		List<UnitParser.Term> terms = UnitParser.parse(text);
		if (terms.size() == 1 && terms.get(0).unit == null) {
			return terms.get(0).value;
		}
		return fromNanos(Math.round(parseNanos(text, terms)));
	}

	/**
	 * Sums the terms in nanoseconds. The units must come from largest to smallest: the sum ends at
	 * the first term whose unit is not smaller than the one before.
	 */
	static double parseNanos(String text, List<UnitParser.Term> terms) throws ParseException {
		double nanos = 0;
		int lastUnit = -1;
		for (UnitParser.Term term : terms) {
			int unit = lookupUnit(term.unit);
			if (unit < 0) {
				throw new ParseException(text, 0);
			}
			if (unit <= lastUnit) {
				break;
			}
			nanos += term.value.doubleValue() * UNIT_NANOS[unit];
			lastUnit = unit;
		}
		return nanos;
	}

	private static int lookupUnit(String unit) {
		if (unit == null) {
			return -1;
		}
		for (int i = 0; i < UNIT_WORDS.length; i++) {
			for (String word : UNIT_WORDS[i]) {
				if (word.equals(unit)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * @return a time span in nanoseconds in the value unit of this column
	 */
	protected Number fromNanos(long nanos) {
		return Long.valueOf(nanos / (long) getNanosPerUnit());
	}
}
