/*
 * Checks that a seconds field reads whole and fractional amounts with the s unit as plain seconds.
 * Fractions are formatted with the default locale, so the decimal separator matches the one the
 * parser expects.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.SecondsField;

import java.text.NumberFormat;

public class SecondsFieldTest extends AbstractFieldTest {
	protected Field createField() {
		return new SecondsField(0);
	}

    public void testInteger() {
        assertExpressionTrue("1 s", 1);
        assertExpressionTrue("2 s", 2);
    }
    
    public void testFraction() {
        assertExpressionTrue(NumberFormat.getInstance().format(1.0) + " s", 1.0);
        assertExpressionTrue(NumberFormat.getInstance().format(2.5) + " s", 2.5);
    }
}
