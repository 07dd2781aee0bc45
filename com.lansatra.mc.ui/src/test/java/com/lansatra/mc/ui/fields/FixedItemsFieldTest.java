/*
 * Checks that a fixed-items field maps an item name to its index in the array given at
 * construction, and that quotes let a name contain spaces.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.FixedItemsField;

public class FixedItemsFieldTest extends AbstractFieldTest {
	protected Field createField() {
		return new FixedItemsField(0, new String[] {"zero", "one", "two", "all together now"});
	}

	public void testItems() {
		assertExpressionTrue(" = zero", 0);
		assertExpressionTrue(" = one", 1);
		assertExpressionTrue(" = two", 2);
	}

	public void testItemWithSpace() {
		assertExpressionTrue(" = \"all together now\"", 3);
	}
}
