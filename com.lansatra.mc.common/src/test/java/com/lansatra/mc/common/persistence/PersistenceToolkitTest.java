package com.lansatra.mc.common.persistence;

import com.lansatra.mc.common.unit.UnitDescriptor;
import com.lansatra.mc.common.unit.UnitLookup;

import junit.framework.TestCase;

/**
 * A persisted object written as XML text and read back into a new object.
 */
public class PersistenceToolkitTest extends TestCase {

	public void testSettingsRoundTrip() {
		UnitDescriptor unit = new UnitDescriptor();
		unit.setDisplayUnit(UnitLookup.MEMORY.getDisplayUnit("MB")); //$NON-NLS-1$
		unit.setDerivative(true);
		unit.setProperty("label", "heap <used> & free"); //$NON-NLS-1$ //$NON-NLS-2$

		String text = PersistenceToolkit.exportToString(unit);
		UnitDescriptor copy = new UnitDescriptor();
		assertTrue(PersistenceToolkit.importFromString(text, copy));

		assertSame(UnitLookup.MEMORY.getDisplayUnit("MB"), copy.getDisplayUnit()); //$NON-NLS-1$
		assertTrue(copy.getDerivative());
		assertEquals("heap <used> & free", copy.getProperty("label", null)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void testBrokenXmlIsRejected() {
		assertFalse(PersistenceToolkit.importFromString("<unit><derivative>true</unit>", new UnitDescriptor())); //$NON-NLS-1$
	}
}
