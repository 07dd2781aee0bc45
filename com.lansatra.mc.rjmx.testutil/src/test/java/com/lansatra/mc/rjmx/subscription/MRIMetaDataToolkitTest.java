/*
 * Checks how MRIMetaDataToolkit.isNumerical classifies type names given as strings, covering
 * primitive, boxed and non-numeric inputs.
 */
package com.lansatra.mc.rjmx.subscription;

import junit.framework.TestCase;

public class MRIMetaDataToolkitTest extends TestCase {

	public MRIMetaDataToolkitTest() {
		super();
	}

	/**
	 * Test for isNumerical method
	 */
	public void testIsNumerical() {
		assertTrue(MRIMetaDataToolkit.isNumerical("int")); //$NON-NLS-1$
		assertTrue(MRIMetaDataToolkit.isNumerical("java.lang.Integer")); //$NON-NLS-1$
		// A string that names no numeric type must yield false.
		assertFalse(MRIMetaDataToolkit.isNumerical("gurka")); //$NON-NLS-1$
	}

}
