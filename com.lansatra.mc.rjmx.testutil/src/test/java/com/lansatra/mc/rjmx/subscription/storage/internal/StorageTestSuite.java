/*
 * Builds a plain JUnit TestSuite, named by this class's simple name, that runs the tests of
 * AttributeStorageServiceTest.
 */
package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.testutil.ConsoleTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * All attribute subscription storage test.
 */
public class StorageTestSuite extends ConsoleTestSuite {
	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.setName(StorageTestSuite.class.getSimpleName());
		suite.addTestSuite(AttributeStorageServiceTest.class);
		return suite;
	}
}
