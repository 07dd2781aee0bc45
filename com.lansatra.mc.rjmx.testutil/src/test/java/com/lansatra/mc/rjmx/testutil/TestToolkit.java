package com.lansatra.mc.rjmx.testutil;

public class TestToolkit {
	public static final String PROPERTY_TESTS_QUIET = "jrockit.rjmx.test.quiet";

	/**
	 * Run tests in quiet mode unless the quiet property has already been set.
	 */
	static {
		// An explicit setting, such as -D...quiet=false, is left as it is.
		String quiet = System.getProperty(PROPERTY_TESTS_QUIET);
		if (quiet == null) {
			System.setProperty(PROPERTY_TESTS_QUIET, "true");
		}
	}

	private TestToolkit() {
	}

	/**
	 * Write a message line while test are not in quiet mode.
	 * <p>
	 *
	 * NB: Used for convenience or debugging.
	 *
	 * @param message
	 */
	public static void println(Object message) {
		// The property is read on every call, so changing it later takes effect. Only "true",
		// ignoring case, silences output.
		if (Boolean.getBoolean(PROPERTY_TESTS_QUIET)) {
			return;
		}
		System.out.println(message);
	}

	/**
	 * Write a message while test are not in quiet mode.
	 * <p>
	 *
	 * NB: Used for convenience or debugging.
	 *
	 * @param message
	 */
	public static void print(Object message) {
		if (Boolean.getBoolean(PROPERTY_TESTS_QUIET)) {
			return;
		}
		System.out.print(message);
	}
}
