/*
 * Checks that a boolean field matches = true and = false in any letter case, and also matches the
 * localized true and false words from Messages.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.BooleanField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Messages;

public class BooleanFieldTest extends AbstractFieldTest {
	protected Field createField() {
		return new BooleanField(0);
	}

	public void testTrue() {
		assertExpressionTrue("= true", Boolean.TRUE);
		assertExpressionTrue("= TRUE", Boolean.TRUE);
		assertExpressionTrue("= " + Messages.BooleanField_STRING_VALUE_TRUE, Boolean.TRUE);
	}

	public void testFalse() {
		assertExpressionTrue("= false", Boolean.FALSE);
		assertExpressionTrue("= False", Boolean.FALSE);
		assertExpressionTrue("= " + Messages.BooleanField_STRING_VALUE_FALSE, Boolean.FALSE);
	}
}
