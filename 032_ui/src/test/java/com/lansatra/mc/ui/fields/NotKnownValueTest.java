package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.DifferenceByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.PercentageField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;

import junit.framework.TestCase;

/**
 * The recording models start numbers at their type's MIN_VALUE, meaning "not known"; the number
 * fields show and copy such a value as no value, whatever box the UI put it in.
 */
public class NotKnownValueTest extends TestCase {

	public void testNotKnownShowsEmpty() {
		// as on the General tab: an int TLA size and a long TLA count, both in a Long
		assertNotKnown(new ByteField(0), Long.valueOf(Integer.MIN_VALUE));
		assertNotKnown(new NumberField(0), Long.valueOf(Long.MIN_VALUE));
		assertNotKnown(new NumberField(0), Integer.valueOf(Integer.MIN_VALUE));
		assertNotKnown(new DifferenceByteField(0), Long.valueOf(Long.MIN_VALUE));
		assertNotKnown(new TimeSpanField(0), Long.valueOf(Long.MIN_VALUE));
		assertNotKnown(new PercentageField(0), Double.valueOf(Double.MIN_VALUE));
	}

	public void testKnownValuesStillShow() {
		assertEquals("-1 KB", new DifferenceByteField(0).formatObject(Long.valueOf(-1024))); //$NON-NLS-1$
		assertEquals("0", new NumberField(0).formatObject(Long.valueOf(0))); //$NON-NLS-1$
		assertEquals("-1", new NumberField(0).formatForClipboard(Integer.valueOf(-1))); //$NON-NLS-1$
	}

	private static void assertNotKnown(Field field, Number value) {
		assertEquals(field.getClass().getSimpleName() + " of " + value, "", field.formatObject(value)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(field.getClass().getSimpleName() + " of " + value, "", field.formatForClipboard(value)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
