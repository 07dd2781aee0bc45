package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.test.RjmxTestCase;

public class JmxThreadTest extends RjmxTestCase {

	/**
	 * Creates a new instance of JmxThreadTest
	 * 
	 * @param name
	 *            name of JUnit test
	 */
	public JmxThreadTest(String name) {
		super(name);
	}

	/**
	 * Tests the reading of one single counter. We use the thread count of the
	 * Java Threading Mx Bean as test value.
	 */
	public void testSingleCounter() {
		try {
			// If the lookup throws, fail() ends the test before this null is read.
			MRIValue startedThreads = null;
			try {
				startedThreads = getMBeanHelperService().getAttribute(
						new MRI(MRI.Type.ATTRIBUTE,
								"java.lang:type=Threading", //$NON-NLS-1$
								"ThreadCount")); //$NON-NLS-1$
			} catch (Exception e) {
				fail(e.toString());
			}
			assertTrue(startedThreads.getValue() instanceof Number);
			// At least one thread, the one running this test, is always alive.
			assertMin("Should at least have started one thread!", 1L, ((Number) startedThreads.getValue()) //$NON-NLS-1$
					.intValue());
		} catch (Exception e) {
			fail(e.getMessage());
		}
	}
}
