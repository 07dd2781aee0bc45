package com.lansatra.mc.core.ui.fields;

import junit.framework.TestCase;

/**
 * '*' matches any characters, '?' one character; case is ignored.
 */
public class FilterMatcherTest extends TestCase {
	public void testWildcards() {
		FilterMatcher m = FilterMatcher.getInstance();
		assertTrue(m.match("java.lang.String", "java.*")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(m.match("java.lang.String", "*STRING")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(m.match("abc", "a?c")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(m.match("abbc", "a?c")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(m.match("a.b.c", "a*b*c")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(m.match("java.lang.String", "lang*")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
