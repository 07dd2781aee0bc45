/*
 * Checks that a byte-rate field reads a number with an optional byte unit, with or without /s, as
 * bytes per second. Units scale by powers of 1024, and the case of the unit is ignored.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.FrequencyByteField;

public class FrequencyByteFieldTest extends AbstractFieldTest {
	protected Field createField() {
		return new FrequencyByteField(0);
	}

	public void testCaseInsensitivity() {
		assertExpressionTrue(" = 10 B/s", 10);
		assertExpressionTrue(" = 10 Byte/s", 10);
		assertExpressionTrue(" = 10 BYTES/s", 10);
		// kb means 1024 bytes, so 10 kb/s matches 10240.
		assertExpressionTrue(" = 10 kb/s", 10 * 1024);
		assertExpressionTrue(" = 10 Kb/s", 10 * 1024);
		assertExpressionTrue(" = 10 MB/s", 10 * 1024 * 1024);
		assertExpressionTrue(" = 10 mb/s", 10 * 1024 * 1024);
	}

	public void testNoUnit() {
		// A bare number is taken as bytes per second.
		assertExpressionTrue(" = 10", 10);
		assertExpressionTrue(" = 10 && != 11", 10);
	}

	public void testBytesPerSeconds() {
		assertExpressionTrue(" = 10 b/s", 10);
		assertExpressionTrue(" = 10 b/s && = 10 ", 10);

		assertExpressionTrue(" = 10 byte/s", 10);
		assertExpressionTrue(" = 10 byte/s && = 10 ", 10);

		assertExpressionTrue(" = 10 bytes/s", 10);
		assertExpressionTrue(" = 10 bytes/s && = 10 ", 10);
	}

	public void testKiloBytesPerSecond() {
		assertExpressionTrue(" = 10 kb/s", 10 * 1024);
		assertExpressionTrue(" = 10 kilobytes/s", 10 * 1024);
	}

	public void testMegaBytesPerSecond() {
		assertExpressionTrue(" = 10 MB/s", 10 * 1024 * 1024);
		assertExpressionTrue(" = 10 megabytes/s", 10 * 1024 * 1024);
	}

	public void testGigaBytesPerSecond() {
		// 10L keeps 10 * 1024^3 = 10737418240 in long arithmetic; with int operands the product
		// would wrap.
		assertExpressionTrue(" = 10 Gb/s", 10L * 1024 * 1024 * 1024);
		assertExpressionTrue(" = 10 Gigabytes/s", 10L * 1024 * 1024 * 1024);
	}

	/**
	 * The /s suffix is optional, so 10 kb still matches 10240.
	 */
	public void testWithoutPerSecond() {
		assertExpressionTrue(" = 10 kb", 10 * 1024);
		assertExpressionTrue(" = 10 kilobytes", 10 * 1024);
	}
}
