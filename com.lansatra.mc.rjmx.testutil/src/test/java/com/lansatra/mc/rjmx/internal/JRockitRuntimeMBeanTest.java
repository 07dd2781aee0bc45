/*
 * Checks that AttributeToolkit turns an int array of affinity values into a fixed 64-character
 * string.
 */
package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit;
import com.lansatra.mc.test.RjmxTestCase;

public class JRockitRuntimeMBeanTest extends RjmxTestCase {

	public final static String STRING_5_AND_34 = "0000100000000000000000000000000001000000000000000000000000000000";

	public JRockitRuntimeMBeanTest(String name) {
		super(name);
	}

	public void testPrettyPrintProcessAffinity() {
		// This guards the constant itself, so a mistyped expected string fails here rather than in
		// the comparison below.
		assertEquals(64, STRING_5_AND_34.length());
		int[] affinityIndex = new int[2];
		affinityIndex[0] = 16;
		affinityIndex[1] = 2;
		// The input is {16, 2} with the flag false, and the whole output must match the constant
		// character for character.
		assertEquals(STRING_5_AND_34, AttributeToolkit
				.prettyPrintAffinityArray(affinityIndex, false));
	}

}
