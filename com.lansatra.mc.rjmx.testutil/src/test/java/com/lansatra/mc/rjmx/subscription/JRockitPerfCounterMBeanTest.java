package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.test.RjmxTestCase;

public class JRockitPerfCounterMBeanTest extends RjmxTestCase {

	/**
	 * Creates a new instance of JRockitPerfCounterMBeanTest
	 * 
	 * @param name
	 *            name of JUnit test
	 */
	public JRockitPerfCounterMBeanTest(String name) {
		super(name);
	}

	/**
	 * Tests the reading of one single counter. We use the thread count of the
	 * Java Threading Mx Bean as test value.
	 */
	public void testSingleCounter() {
		try {
			// Stays null only if the lookup failed, and then fail() has already thrown, so the
			// dereferences below are never reached.
			MRIValue startedThreads = null;
			try {
				startedThreads = getMBeanHelperService().getAttribute(
						new MRI(MRI.Type.ATTRIBUTE,
								"java.lang:type=Threading", //$NON-NLS-1$
								"ThreadCount")); //$NON-NLS-1$
			} catch (Exception e) {
				fail(e.toString());
			}
			// Checked first so a non-numeric value fails as an assertion, not as a cast error.
			assertTrue(startedThreads.getValue() instanceof Number);
			assertMin("Should at least have started one thread!", 1L, ((Number) startedThreads.getValue()) //$NON-NLS-1$
					.intValue());
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
}
