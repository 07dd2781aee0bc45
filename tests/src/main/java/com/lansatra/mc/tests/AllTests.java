package com.lansatra.mc.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

import com.lansatra.mc.tests.console.AttributesTabTest;
import com.lansatra.mc.tests.console.BrowserViewTest;
import com.lansatra.mc.tests.console.DiagnosticPageTest;
import com.lansatra.mc.tests.console.OverviewTabTest;
import com.lansatra.mc.tests.console.ServerInformationTabTest;
import com.lansatra.mc.tests.console.ThreadsTabTest;

/**
 * The tests that run inside the started program.
 */
@RunWith(Suite.class)
@SuiteClasses({ StartTest.class, UpdatesTest.class, DELEditorTest.class, BrowserViewTest.class, OverviewTabTest.class,
		ServerInformationTabTest.class, AttributesTabTest.class, ThreadsTabTest.class, DiagnosticPageTest.class })
public class AllTests {
}
