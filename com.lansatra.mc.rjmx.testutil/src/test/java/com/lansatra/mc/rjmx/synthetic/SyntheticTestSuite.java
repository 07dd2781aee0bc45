/*
 * Builds a plain JUnit TestSuite named after this class that runs the synthetic attribute tests
 * and then the synthetic notification tests.
 */
package com.lansatra.mc.rjmx.synthetic;

import com.lansatra.mc.rjmx.testutil.ConsoleTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

public class SyntheticTestSuite extends ConsoleTestSuite {

	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.setName(SyntheticTestSuite.class.getSimpleName());

		suite.addTestSuite(SyntheticAttributesTest.class);
		suite.addTestSuite(SyntheticNotificationTest.class);

		return suite;
	}
}
