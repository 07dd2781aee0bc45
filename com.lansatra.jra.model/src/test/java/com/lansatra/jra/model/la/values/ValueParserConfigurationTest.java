/*
 * Checks that the parsers registered by ValueParserConfiguration convert a span given in
 * microseconds into nanoseconds.
 */
package com.lansatra.jra.model.la.values;

import static org.junit.Assert.assertEquals;

import com.lansatra.jra.model.Recording;

import org.junit.Test;

/**
 * A time span in microseconds is read in nanoseconds.
 */
public class ValueParserConfigurationTest {

	@Test
	public void testMicrosecondSpanInNanoseconds() throws Exception {
		Recording recording = new Recording();
		ParserResolver resolver = new ParserResolver(recording.getLogger());
		ValueParserConfiguration.addParsersToResolver(resolver, recording);
		ValueParser parser = resolver.getParser(new IValueDescriptor[] { new ValueDescriptor("wait", "", //$NON-NLS-1$ //$NON-NLS-2$
				IValueDescriptor.DATA_TYPE_INTEGER, ValueParserConfiguration.CT_TIME_SPAN, "\u00b5s") }); //$NON-NLS-1$
		// The four bytes read as the integer 5, and the descriptor's time-span content type with
		// unit µs scales it to 5 × 1000 = 5000, returned boxed as a Long.
		assertEquals(Long.valueOf(5000), parser.parseByteArray(new byte[] { 0, 0, 0, 5 }, 0));
	}
}
