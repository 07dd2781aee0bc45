/*
 * Checks that a fixed-unit field multiplies a number followed by its unit name by the conversion
 * factor set in createField.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.FixedUnitField;

public class FixedUnitFieldTest extends AbstractFieldTest {
	private final int FACTOR = 12;
	private final String NAME = "tjog";

	protected Field createField() {
		FixedUnitField fuf = new FixedUnitField(0);
		fuf.setConversionFactor(FACTOR);
		fuf.setUnit(NAME);
		return fuf;
	}
	
	public void testItems() {
		// With factor 12, 1 tjog matches 12 and 1000 tjog matches 12000.
		assertExpressionTrue(" = 1 " + NAME, 1 * FACTOR);
		assertExpressionTrue(" = 2 " + NAME, 2.0 * FACTOR);
		assertExpressionTrue(" = 1000 " + NAME, 1000.0 * FACTOR);
	}
}
