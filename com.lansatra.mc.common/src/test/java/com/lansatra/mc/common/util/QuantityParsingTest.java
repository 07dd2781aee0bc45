package com.lansatra.mc.common.util;

import com.lansatra.mc.common.unit.QuantityConversionException;

import junit.framework.TestCase;

/**
 * Size and time range texts parsed to numbers, and the errors for bad texts.
 */
public class QuantityParsingTest extends TestCase {

	public void testParsing() throws Exception {
		assertEquals(2097152L, SizeToolkit.parseBytes("2 MB")); //$NON-NLS-1$
		assertEquals(3072L, SizeToolkit.parseBytes("3 kilobytes")); //$NON-NLS-1$
		assertEquals(4500000L, TimeRangeToolkit.parseMillis("1 h 15 min")); //$NON-NLS-1$
		assertEquals(20L, TimeRangeToolkit.parseNanos("20 ns")); //$NON-NLS-1$
		assertEquals("3 MB", SizeToolkit.convertBytesToString(3145728, SizeToolkit.Format.SI)); //$NON-NLS-1$
	}

	public void testErrors() {
		assertError("12", "'12' has no unit, try something like '12 kB'"); //$NON-NLS-1$ //$NON-NLS-2$
		assertError("5 parsecs", "'parsecs' is not a known unit, try something like '5 kB'"); //$NON-NLS-1$ //$NON-NLS-2$
		assertError("many", "'many' could not be parsed, try something like '1 kB'"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			TimeRangeToolkit.parseMillis("20 ns"); //$NON-NLS-1$
			fail("Below a millisecond must be refused"); //$NON-NLS-1$
		} catch (QuantityConversionException e) {
			assertEquals("'20 ns' is smaller than the precision '1 ms'", e.getMessage()); //$NON-NLS-1$
		}
	}

	private static void assertError(String size, String message) {
		try {
			SizeToolkit.parseBytes(size);
			fail("Must not parse: " + size); //$NON-NLS-1$
		} catch (QuantityConversionException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
