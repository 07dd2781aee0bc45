package com.lansatra.mc.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * The tests that run inside the started program.
 */
@RunWith(Suite.class)
@SuiteClasses({ StartTest.class, UpdatesTest.class })
public class AllTests {
}
