/*
 * Groups the trigger and rule test classes into one JUnit 3 suite, named after this class, for
 * runners that look up the static suite() method.
 */
package com.lansatra.mc.rjmx.triggers;

import com.lansatra.mc.rjmx.testutil.ConsoleTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Suite of all unit tests for Trigger and Rule related classes.
 */
public class NotificationTestSuite extends ConsoleTestSuite {
	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.setName(NotificationTestSuite.class.getSimpleName());
		// A new test class runs in this suite only once it is added to this list.
		suite.addTestSuite(CompoundConstraintTest.class);
		suite.addTestSuite(NotificationConstraintDateRangeTest.class);
		suite.addTestSuite(NotificationConstraintDayOfWeekTest.class);
		suite.addTestSuite(NotificationConstraintTimeRangeTest.class);
		suite.addTestSuite(NotificationModelTest.class);
		suite.addTestSuite(NotificationTriggerAndRuleTest.class);
		return suite;
	}
}
