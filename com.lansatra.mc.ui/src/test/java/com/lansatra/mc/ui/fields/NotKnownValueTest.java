package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.DifferenceByteField;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.PercentageField;

import junit.framework.TestCase;

/**
 * The recording models start numbers at their type's MIN_VALUE, meaning "not known"; the number
 * fields show and copy such a value as no value, whatever box the UI put it in.
 */
public class NotKnownValueTest extends TestCase {

	public void testNotKnownShowsEmpty() {
		// as on the General tab: an int TLA size in a Long
		assertEquals("", new ByteField(0).formatObject(Long.valueOf(Integer.MIN_VALUE))); //$NON-NLS-1$
		assertEquals("", new DifferenceByteField(0).formatObject(Long.valueOf(Long.MIN_VALUE))); //$NON-NLS-1$
		assertEquals("", new PercentageField(0).formatObject(Double.valueOf(Double.MIN_VALUE))); //$NON-NLS-1$
		assertEquals("", new NumberField(0).formatForClipboard(Long.valueOf(Long.MIN_VALUE))); //$NON-NLS-1$
		assertEquals("-1 KB", new DifferenceByteField(0).formatObject(Long.valueOf(-1024))); //$NON-NLS-1$
	}
}
