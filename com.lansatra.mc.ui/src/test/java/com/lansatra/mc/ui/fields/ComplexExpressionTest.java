/*
 * Checks how && and || combine comparison terms for a number field, and that parentheses group
 * them.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;

public class ComplexExpressionTest extends AbstractFieldTest {
	protected Field createField() {
		return new NumberField(0);
	}

	public void testAnd() {
		assertExpressionTrue(" > 2 && < 10", 3.0);
		assertExpressionFalse(" > 2 && < 10", 12);
		assertExpressionFalse(" > 2 && < 10", 1);
	}

	public void testOr() {
		assertExpressionFalse(" < 2 || > 10", 3.0);
		assertExpressionTrue(" < 2 || > 10", 12);
		assertExpressionTrue(" < 2 || > 10", 1);
	}

	public void testParenthesis() {
		// 6 satisfies both groups. 1 and 11 lie outside 2 to 10, so neither group holds for them.
		assertExpressionTrue(" ( > 2 && < 10 ) || ( > 5 && < 8 )", 6);
		assertExpressionFalse(" ( > 2 && < 10 ) || ( > 5 && < 8 )", 1);
		assertExpressionFalse(" ( > 2 && < 10 ) || ( > 5 && < 8 )", 11);
	}
}
