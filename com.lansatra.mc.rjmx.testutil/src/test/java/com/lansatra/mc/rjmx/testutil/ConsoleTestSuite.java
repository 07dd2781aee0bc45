package com.lansatra.mc.rjmx.testutil;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * A console test suite that composes a test suite of suites so the
 * test results can easily be mapped to methods as well as classes.
 */
public class ConsoleTestSuite extends TestSuite {
	public ConsoleTestSuite() {
		setName(getNameFromClass(getClass()));
	}

	public ConsoleTestSuite(Class<?> theClass) {
		super(theClass);
		setName(getNameFromClass(theClass));
	}

	/**
	 * Strips the package: "com.lansatra.mc.rjmx.synthetic.TestAttribute" gives "TestAttribute". A
	 * name without dots is returned unchanged.
	 */
	public static String getNameFromClass(Class<?> theClass) {
		String result = theClass.getName();
		if (result.indexOf('.') >= 0) {
			return result.substring(result.lastIndexOf('.') + 1);
		}
		return result;
	}

	/**
	 * Wraps each class in a ConsoleTestSuite so results are grouped under the simple class name.
	 */
	@Override
	public void addTestSuite(Class<? extends TestCase> testClass) {
		addTest(new ConsoleTestSuite(testClass));
	}
}
