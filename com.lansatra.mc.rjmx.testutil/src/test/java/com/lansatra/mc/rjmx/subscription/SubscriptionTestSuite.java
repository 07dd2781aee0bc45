/*
 * Builds the JUnit 3 suite for the subscription tests by registering each test class, so that
 * their public test methods run in the order the classes were added.
 */
package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.testutil.ConsoleTestSuite;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class SubscriptionTestSuite extends ConsoleTestSuite {
	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.setName(SubscriptionTestSuite.class.getSimpleName());
		suite.addTestSuite(MRIMetaDataServiceTest.class);
		suite.addTestSuite(AttributeSubscriptionTest.class);
		suite.addTestSuite(AttributeValueTest.class);
		suite.addTestSuite(CompositeDataSubscriptionTest.class);
		suite.addTestSuite(AttributeDescriptorTest.class);
		suite.addTestSuite(JmxOperatingSystemTest.class);
		suite.addTestSuite(JmxThreadTest.class);
		suite.addTestSuite(JRockitPerfCounterMBeanTest.class);
		suite.addTestSuite(MultipleAttributeSubscriptionTest.class);
		suite.addTestSuite(NotificationAttributeSubscriptionTest.class);
		// MRIMetaDataToolkitTest has only a no-argument constructor; addTestSuite accepts that as
		// well as a constructor taking a String name, and sets each test's name itself.
		suite.addTestSuite(MRIMetaDataToolkitTest.class);
		return suite;
	}
}
