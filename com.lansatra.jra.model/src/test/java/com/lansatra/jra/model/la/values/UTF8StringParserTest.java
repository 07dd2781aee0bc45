package com.lansatra.jra.model.la.values;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Strings of one length that differ only in their last characters are each decoded, not taken from
 * the cache of the string before.
 */
public class UTF8StringParserTest {

	@Test
	public void testStringsOfOneLengthDifferingAtTheEnd() throws Exception {
		byte[] data = new byte[] { 0, 3, 'a', 'b', 'c', 0, 3, 'a', 'b', 'd', 0, 3, 'a', 'b', 'd' };
		UTF8StringParser parser = new UTF8StringParser();
		assertEquals("abc", parser.parseByteArray(data, 0)); //$NON-NLS-1$
		assertEquals(5, parser.getSize());
		assertEquals("abd", parser.parseByteArray(data, 5)); //$NON-NLS-1$
		assertEquals("abd", parser.parseByteArray(data, 10)); //$NON-NLS-1$
	}
}
