package com.lansatra.console.rjmx;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class AbstractServerNamesTest {

	@Test
	public void keysAreSetWithAssertionsEnabled() {
		// The tests run with -ea, under which the static initializer must not fail.
		assertNotNull(new JMXR26Names().getAttributeName("OS_CPU_LOAD"));
	}
}
