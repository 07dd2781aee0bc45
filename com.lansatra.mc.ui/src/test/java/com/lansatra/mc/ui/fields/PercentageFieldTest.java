/*
 * Checks that a percentage field reads a bare number as the stored value and a locale-formatted
 * percent as a fraction. Both = 1 and the percent text for 1 (shown as 100 with a percent sign)
 * match 1.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.PercentageField;

import java.text.NumberFormat;

public class PercentageFieldTest extends AbstractFieldTest {
	protected Field createField() {
		return new PercentageField(0);
	}

	public void testExpressionWithoutPercentageSign() {
		assertExpressionTrue("= 1", 1);
	}

	public void testExpressionWithPercentageSign() {
		String expression = "= " + NumberFormat.getPercentInstance().format(1);

		assertExpressionTrue(expression, 1);
	}
}
