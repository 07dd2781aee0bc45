package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.HexField;

/**
 * The 0x prefix marks hex input and is case-insensitive.
 */
public class HexFieldTest extends AbstractFieldTest {
	protected Field createField() {
		return new HexField(0);
	}

	public void testHex() {
		// 0xFFFF is 65535, and 0xA000 is 40960.
		assertExpressionTrue("0xFFFF", 65535);
		assertExpressionTrue("0xffff", 65535);
		assertExpressionTrue("0xA000", 40960);
		assertExpressionTrue("0x0001", 1);
	}
	
	/**
	 * Without the prefix, the number is read as decimal.
	 */
	public void testNumber() {
		assertExpressionTrue("258", 258);
	}

	/**
	 * A negative value is shown as sixteen hex digits, and that text reads back as the same value.
	 */
	public void testFormattedNegative() {
		assertExpressionTrue(createField().formatObject(Long.valueOf(-1)), -1);
	}
}
