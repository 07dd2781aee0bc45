/*
 * Collects four test classes from this package into one named suite through the JUnit 3 static
 * suite() convention.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.testutil.ConsoleTestSuite;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class SubscriptionInternalTestSuite extends ConsoleTestSuite {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.setName(SubscriptionInternalTestSuite.class.getSimpleName());
		// The double cast through the raw Class type meets the compile-time bound of addTestSuite;
		// the annotation suppresses the warnings the cast causes.
		suite.addTestSuite((Class<? extends TestCase>) (Class) ConsoleAttributeInfoManagerTest.class);
		suite.addTestSuite(DummyAttributeTest.class);
		suite.addTestSuite(MethodIdentifierTest.class);
		suite.addTestSuite((Class<? extends TestCase>) (Class) UpdatePolicyTest.class);
		return suite;
	}

}
