package com.lansatra.mc.ui.model.fields;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

/**
 * A column of byte sizes, shown with 1024-based units (B, KB, MB, GB, TB). Filter values accept
 * the same units, case-insensitively and also spelled out ("10 kilobytes").
 */
public class ByteField extends NumberField {
	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	private static final String[][] UNIT_WORDS = { {"b", "byte", "bytes"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{"kb", "k", "kilobyte", "kilobytes"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{"mb", "m", "megabyte", "megabytes"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{"gb", "g", "gigabyte", "gigabytes"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{"tb", "t", "terabyte", "terabytes"}}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	public ByteField(int index) {
		super(index);
	}

	@Override
	protected String formatNumber(Number number) {
		return formatBytes(number.doubleValue()) + getUnitSuffix();
	}

	/**
	 * @return what follows the byte unit in the formatted text
	 */
	protected String getUnitSuffix() {
		return ""; //$NON-NLS-1$
	}

	static String formatBytes(double bytes) {
		int unit = 0;
		double value = bytes;
		while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(unit == 0 ? 0 : 1);
		return format.format(value) + " " + UNITS[unit]; //$NON-NLS-1$
	}

	@Override
	public Object parseValue(String text) throws ParseException {
		List<UnitParser.Term> terms = UnitParser.parse(text);
		if (terms.size() != 1) {
			throw new ParseException(text, 0);
		}
		UnitParser.Term term = terms.get(0);
		if (term.unit == null) {
			return term.value;
		}
		String unit = stripUnitSuffix(term.unit);
		for (int i = 0; i < UNIT_WORDS.length; i++) {
			for (String word : UNIT_WORDS[i]) {
				if (word.equals(unit)) {
					return UnitParser.multiply(term.value, Math.pow(1024, i));
				}
			}
		}
		throw new ParseException(text, text.indexOf(term.unit));
	}

	/**
	 * @return the unit without what may follow the byte unit (e.g. "/s")
	 */
	protected String stripUnitSuffix(String unit) {
		return unit;
	}
}
