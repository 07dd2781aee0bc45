package com.lansatra.mc.ide.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * The tests that run inside the started IDE.
 */
@RunWith(Suite.class)
@SuiteClasses({ InstallTest.class, LaunchTest.class, WorkspaceFileTest.class, JumpToSourceTest.class, DELEditorTest.class })
public class AllTests {
}
