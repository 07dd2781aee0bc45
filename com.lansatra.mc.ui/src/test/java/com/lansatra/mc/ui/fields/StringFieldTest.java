/*
 * Checks that a string field treats a bare word as equality, and that < and > compare
 * alphabetically: apple is below banana and orange above it.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;

public class StringFieldTest extends AbstractFieldTest {
	protected Field createField() {
		return new StringField(0);
	}

	public void testEqual() {
		assertExpressionTrue("banana", "banana");
	}

	public void testLess() {
		assertExpressionTrue("< banana", "apple");
	}

	public void testMore() {
		assertExpressionTrue("> banana", "orange");
	}
}
