/*
 * Checks that a ticks field converts a time in seconds to ticks at the rate set in createField, so
 * > 1 s means more than 1000 ticks.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.TicksFields;

public class TicksFieldTest extends AbstractFieldTest {
	private final long TICK_PER_SECOND = 1000;

	protected Field createField() {
		TicksFields ticksFields = new TicksFields(0);
		ticksFields.setTickPerSecond(TICK_PER_SECOND);
		return ticksFields;
	}
	
	public void testParse() {
		assertExpressionFalse(" > 1 s", TICK_PER_SECOND);
		assertExpressionTrue(" > 1 s", 2 * TICK_PER_SECOND);
	}
}
