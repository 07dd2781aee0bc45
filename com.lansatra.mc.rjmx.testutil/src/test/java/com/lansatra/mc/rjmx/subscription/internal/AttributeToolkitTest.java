package com.lansatra.mc.rjmx.subscription.internal;

import javax.management.ObjectName;

import junit.framework.TestCase;

/**
 * Readable names of MBeans.
 */
public class AttributeToolkitTest extends TestCase {

	public void testNiceNameFromOtherKeyProperty() throws Exception {
		assertEquals("Cache", AttributeToolkit.getNiceObjectName(new ObjectName("com.example:service=Cache")));
	}
}
