package com.lansatra.mc.core.ui.fields;

import java.util.Locale;

/**
 * Matches texts against patterns with the wildcards '*' (any characters) and '?' (one character),
 * ignoring case.
 */
public final class FilterMatcher {
	private static final FilterMatcher INSTANCE = new FilterMatcher();

	private FilterMatcher() {
	}

	public static FilterMatcher getInstance() {
		return INSTANCE;
	}

	public boolean match(String text, String pattern) {
		if (text == null || pattern == null) {
			return false;
		}
		return match(text.toLowerCase(Locale.ENGLISH), 0, pattern.toLowerCase(Locale.ENGLISH), 0);
	}

	private static boolean match(String s, int si, String p, int pi) {
		// Iterative glob match with backtracking to the last '*'.
		int star = -1;
		int mark = 0;
		while (si < s.length()) {
			if (pi < p.length() && (p.charAt(pi) == '?' || p.charAt(pi) == s.charAt(si))) {
				si++;
				pi++;
			} else if (pi < p.length() && p.charAt(pi) == '*') {
				star = pi++;
				mark = si;
			} else if (star >= 0) {
				pi = star + 1;
				si = ++mark;
			} else {
				return false;
			}
		}
		while (pi < p.length() && p.charAt(pi) == '*') {
			pi++;
		}
		return pi == p.length();
	}
}
