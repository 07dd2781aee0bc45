package com.lansatra.mc.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

import com.lansatra.mc.tests.coherence.CoherenceTabsTest;
import com.lansatra.mc.tests.console.AttributesTabTest;
import com.lansatra.mc.tests.console.BrowserDiscoveryTest;
import com.lansatra.mc.tests.console.BrowserViewTest;
import com.lansatra.mc.tests.console.DiagnosticPageTest;
import com.lansatra.mc.tests.console.OverviewTabTest;
import com.lansatra.mc.tests.console.ServerInformationTabTest;
import com.lansatra.mc.tests.console.ThreadsTabTest;
import com.lansatra.mc.tests.dtrace.DTraceRecordingOpenTest;
import com.lansatra.mc.tests.dtrace.DTraceRecordingWizardTest;
import com.lansatra.mc.tests.jra.JRAEditorTest;
import com.lansatra.mc.tests.jra.PreferencePageTest;
import com.lansatra.mc.tests.jra.StartRecordingTest;
import com.lansatra.mc.tests.jra.UISettingsTest;
import com.lansatra.mc.tests.latency.LatencyTest;
import com.lansatra.mc.tests.profiler.ExceptionTabTest;
import com.lansatra.mc.tests.profiler.MethodTabTest;

/**
 * The tests that run inside the started program.
 */
@RunWith(Suite.class)
@SuiteClasses({ StartTest.class, UpdatesTest.class, BrowserViewTest.class, BrowserDiscoveryTest.class, OverviewTabTest.class,
		ServerInformationTabTest.class, AttributesTabTest.class, ThreadsTabTest.class, DiagnosticPageTest.class, MethodTabTest.class, ExceptionTabTest.class,
		CoherenceTabsTest.class, JRAEditorTest.class, UISettingsTest.class, PreferencePageTest.class,
		StartRecordingTest.class, LatencyTest.class, DTraceRecordingOpenTest.class, DTraceRecordingWizardTest.class, WelcomeTest.class })
public class AllTests {
}
