/*
 * Turns filter text into number-unit terms for fields that accept units. The text is split at
 * whitespace, and a token such as "10ms" is cut where its first letter or '%' begins, so "10ms"
 * and "10 ms" give the same tokens. Each number token may be followed by one unit token, which is
 * lowercased in the English locale.
 */
package com.lansatra.mc.ui.model.fields;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits "number unit number unit ..." into pairs for the fields that accept units in filter
 * expressions.
 */
final class UnitParser {
	private UnitParser() {
	}

	static final class Term {
		final Number value;
		final String unit;

		Term(Number value, String unit) {
			this.value = value;
			this.unit = unit;
		}
	}

	static List<Term> parse(String text) throws ParseException {
		List<String> tokens = new ArrayList<String>();
		for (String token : text.trim().split("\\s+")) { //$NON-NLS-1$
			if (token.length() == 0) {
				continue;
			}
			int split = 0;
			// A token with no letter or '%', or one that starts with a letter (split stays 0), is
			// kept whole.
			while (split < token.length() && !Character.isLetter(token.charAt(split)) && token.charAt(split) != '%') {
				split++;
			}
			if (split > 0 && split < token.length()) {
				tokens.add(token.substring(0, split));
				tokens.add(token.substring(split));
			} else {
				tokens.add(token);
			}
		}
		List<Term> terms = new ArrayList<Term>();
		for (int i = 0; i < tokens.size(); i++) {
			Number value = NumberField.parseNumber(tokens.get(i));
			String unit = null;
			// The next token counts as a unit only if it does not start like a number, so "1 2"
			// gives two terms without units.
			if (i + 1 < tokens.size() && !startsNumber(tokens.get(i + 1))) {
				unit = tokens.get(++i).toLowerCase(Locale.ENGLISH);
			}
			terms.add(new Term(value, unit));
		}
		// Blank text splits into a single empty token, which is skipped, so no terms are made and
		// a ParseException follows.
		if (terms.isEmpty()) {
			throw new ParseException(text, 0);
		}
		return terms;
	}

	private static boolean startsNumber(String token) {
		char c = token.charAt(0);
		return Character.isDigit(c) || c == '-' || c == '+' || c == '.' || c == ',';
	}

	/**
	 * @return value * factor, as a Long when both are integral
	 */
	static Number multiply(Number value, double factor) {
		double d = value.doubleValue() * factor;
		// Example: Long 3 with factor 1000.0 gives Long 3000, and with factor 2.5 gives Double
		// 7.5.
		if (value instanceof Long && factor == Math.rint(factor)) {
			return Long.valueOf(Math.round(d));
		}
		return Double.valueOf(d);
	}
}
