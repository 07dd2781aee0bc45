/*
 * Builds a JUnit 3 suite from three test classes. Runners find it through the static suite()
 * method. It is named after this class so results are grouped under it.
 */
package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.rjmx.testutil.ConsoleTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

public class InternalTestSuite extends ConsoleTestSuite {

	public static Test suite() {
		TestSuite suite = new TestSuite();

		suite.addTestSuite(JRockitRuntimeMBeanTest.class);
		suite.addTestSuite(RJMXConnectionTest.class);
		suite.addTestSuite(RJMXProxyOperationsTest.class);

		// Without an explicit name, a TestSuite built with the no-argument constructor carries no
		// name in runner output.
		suite.setName(InternalTestSuite.class.getSimpleName());
		return suite;
	}

}
