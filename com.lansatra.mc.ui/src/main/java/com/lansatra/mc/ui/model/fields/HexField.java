package com.lansatra.mc.ui.model.fields;

import java.text.ParseException;

/**
 * A column of numbers shown in hexadecimal (0x...). Filter values with the 0x prefix are read as
 * hexadecimal, others as decimal.
 */
public class HexField extends NumberField {
	private static final String PREFIX = "0x"; //$NON-NLS-1$

	public HexField(int index) {
		super(index);
	}

	@Override
	protected String formatNumber(Number number) {
		return PREFIX + Long.toHexString(number.longValue());
	}

	@Override
	public String formatForClipboard(Object object) {
		return formatObject(object);
	}

	@Override
	public Object parseValue(String text) throws ParseException {
		String trimmed = text.trim();
		if (trimmed.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) {
			try {
				return Long.valueOf(Long.parseUnsignedLong(trimmed.substring(PREFIX.length()), 16));
			} catch (NumberFormatException e) {
				throw new ParseException(text, 0);
			}
		}
		return super.parseValue(text);
	}
}
