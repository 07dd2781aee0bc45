/*
 * Checks each comparison operator a number field accepts. Both != and <> mean inequality, and both
 * = and == mean equality.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;

public class NumericOperatorTest extends AbstractFieldTest {
	public void testMore() {
		// new Long goes straight to the Object overload, skipping the long one.
		assertExpressionTrue(" > 1000", new Long(1200));
		assertExpressionFalse(" > 1000", new Long(800));
	}

	public void testLess() {
		assertExpressionTrue(" < 1000", new Long(800));
		assertExpressionFalse(" < 1000", new Long(1200));
	}

	public void testLessEqual() {
		assertExpressionFalse(" <= 1000", new Long(1200));
		// Both bounds are inclusive, so 1000 itself satisfies <= 1000 and >= 1000.
		assertExpressionTrue(" <= 1000", new Long(1000));
		assertExpressionTrue(" <= 1000", new Long(800));
	}

	public void testMoreEqual() {
		assertExpressionTrue(" >= 1000", new Long(1200));
		assertExpressionTrue(" >= 1000", new Long(1000));
		assertExpressionFalse(" >= 1000", new Long(800));
	}

	public void testNotEqual() {
		assertExpressionFalse(" != 1000", new Long(1000));
		assertExpressionTrue(" != 1000", new Long(1001));
		assertExpressionFalse(" <> 1000", new Long(1000));
		assertExpressionTrue(" <> 1000", new Long(1001));
	}

	public void testEqual() {
		assertExpressionTrue(" = 1000", new Long(1000));
		assertExpressionTrue(" == 1000", new Long(1000));
		assertExpressionFalse(" = 1000", new Long(2000));
		assertExpressionFalse(" == 1000", new Long(200));

		// The word forms equals and equal must parse, and both reject 2000 and 200.
		assertExpressionFalse(" equals 1000", new Long(2000));
		assertExpressionFalse(" equals 1000", new Long(200));
		assertExpressionFalse(" equal 1000", new Long(2000));
		assertExpressionFalse(" equal 1000", new Long(200));
	}

	@Override
    protected Field createField() {
		return new NumberField(0);
	}
}
