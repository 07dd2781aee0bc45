/*
 * Checks that a byte field reads a number with an optional unit as a byte count. Units scale by
 * powers of 1024, and the case of the unit name is ignored.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.Field;

public class ByteFieldTest extends AbstractFieldTest {
	public void testCaseInsensitivity() {
		assertExpressionTrue(" = 10 B", 10);
		assertExpressionTrue(" = 10 Byte", 10);
		assertExpressionTrue(" = 10 BYTES", 10);
		// A kilobyte is 1024 bytes here, so 10 kb matches 10240.
		assertExpressionTrue(" = 10 kb", 10 * 1024);
		assertExpressionTrue(" = 10 Kb", 10 * 1024);
		assertExpressionTrue(" = 10 MB", 10 * 1024 * 1024);
		assertExpressionTrue(" = 10 mb", 10 * 1024 * 1024);
	}

	public void testNoUnit() {
		assertExpressionTrue(" = 10", 10);
		// A bare number is taken as plain bytes and can be joined with && like any other term.
		assertExpressionTrue(" = 10 && != 11", 10);
	}

	public void testBytes() {
		assertExpressionTrue(" = 10 b", 10);
		assertExpressionTrue(" = 10 b && = 10 ", 10);

		assertExpressionTrue(" = 10 byte", 10);
		assertExpressionTrue(" = 10 byte && = 10 ", 10);

		assertExpressionTrue(" = 10 bytes", 10);
		assertExpressionTrue(" = 10 bytes && = 10 ", 10);
	}

	public void testKiloBytes() {
		assertExpressionTrue(" = 10 kb", 10 * 1024);
		assertExpressionTrue(" = 10 kilobytes", 10 * 1024);
	}

	public void testMegaBytes() {
		assertExpressionTrue(" = 10 MB", 10 * 1024 * 1024);
		assertExpressionTrue(" = 10 megabytes", 10 * 1024 * 1024);
	}

	public void testGigaBytes() {
		// 10 * 1024^3 = 10737418240 is beyond int range, so 10L makes the product long; with int
		// operands it would wrap before boxing.
		assertExpressionTrue(" = 10 Gb", 10L * 1024 * 1024 * 1024);
		assertExpressionTrue(" = 10 Gigabytes", 10L * 1024 * 1024 * 1024);
	}

	protected Field createField() {
		return new ByteField(0);
	}
}
