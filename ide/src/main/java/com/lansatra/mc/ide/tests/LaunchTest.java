package com.lansatra.mc.ide.tests;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.junit.JUnitCore;
import org.eclipse.jdt.junit.TestRunListener;
import org.eclipse.jdt.junit.model.ITestElement.Result;
import org.eclipse.jdt.junit.model.ITestRunSession;
import org.eclipse.jface.viewers.StructuredSelection;

import com.lansatra.mc.ide.launch.JFRJavaLaunchDelegate;
import com.lansatra.mc.ide.launch.JFRJavaLaunchShortcut;
import com.lansatra.mc.ide.launch.JFRJUnitLaunchDelegate;
import com.lansatra.mc.ide.launch.JFRJUnitLaunchShortcut;
import com.lansatra.mc.ide.launch.JFRJUnitPluginLaunchDelegate;
import com.lansatra.mc.ide.launch.JFRJUnitPluginLaunchShortcut;
import com.lansatra.mc.ide.launch.model.JFRLaunchModel;

/**
 * The "Java Application with Flight Recording" shortcut runs the program with flight
 * recording; after the run the recording is in the file the launch model names and is handed on
 * to the opener of its file type. The JUnit shortcuts do the same for a test on the JUnit 4
 * library and for a test of a plug-in.
 */
public class LaunchTest extends TestCase {

	public void testJavaApplicationRunsWithFlightRecording() throws Exception {
		RecordingOpener.OPENED.clear();
		new JFRJavaLaunchShortcut().launch(new StructuredSelection(TestToolkit.helloType()), ILaunchManager.RUN_MODE);
		TestToolkit.waitFor("the recording", () -> !RecordingOpener.OPENED.isEmpty(), 60000); //$NON-NLS-1$

		ILaunchConfiguration configuration = DebugPlugin.getDefault().getLaunchManager().getLaunches()[0]
				.getLaunchConfiguration();
		assertEquals(JFRJavaLaunchDelegate.class.getName(),
				configuration.getPreferredDelegate(Collections.singleton(ILaunchManager.RUN_MODE)).getId());
		File recording = new File(configuration.getAttribute(JFRLaunchModel.ATTR_RECORDING_FILE, "")); //$NON-NLS-1$
		assertEquals(Collections.singletonList(recording), RecordingOpener.OPENED);
		byte[] magic = new byte[4];
		try (InputStream in = new FileInputStream(recording)) {
			assertEquals(4, in.read(magic));
		}
		assertEquals("FLR\0", new String(magic, "US-ASCII")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void testJUnitTestRunsWithFlightRecording() throws Exception {
		IType test = TestToolkit.helloType().getJavaProject().findType("hello.HelloTest"); //$NON-NLS-1$
		assertEquals(Result.OK, runWithFlightRecording(new JFRJUnitLaunchShortcut(), test));
		assertLastLaunchDelegate(JFRJUnitLaunchDelegate.class);
	}

	public void testPluginTestRunsWithFlightRecording() throws Exception {
		assertEquals(Result.OK, runWithFlightRecording(new JFRJUnitPluginLaunchShortcut(), TestToolkit.pluginTestType()));
		assertLastLaunchDelegate(JFRJUnitPluginLaunchDelegate.class);
	}

	/**
	 * Runs the test with the shortcut and waits until its recording is handed on.
	 * 
	 * @return the result of the test run
	 */
	private static Result runWithFlightRecording(ILaunchShortcut shortcut, IType test) throws Exception {
		RecordingOpener.OPENED.clear();
		// An error would make the launch ask whether to go on.
		assertTrue(test.getJavaProject().getProject().findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE) < IMarker.SEVERITY_ERROR);
		final List<Result> results = new ArrayList<Result>();
		TestRunListener listener = new TestRunListener() {
			@Override
			public void sessionFinished(ITestRunSession session) {
				results.add(session.getTestResult(true));
			}
		};
		JUnitCore.addTestRunListener(listener);
		try {
			shortcut.launch(new StructuredSelection(test), ILaunchManager.RUN_MODE);
			TestToolkit.waitFor("the recording", () -> !RecordingOpener.OPENED.isEmpty(), 120000); //$NON-NLS-1$
			TestToolkit.waitFor("the test result", () -> !results.isEmpty(), 10000); //$NON-NLS-1$
		} finally {
			JUnitCore.removeTestRunListener(listener);
		}
		return results.get(0);
	}

	private static void assertLastLaunchDelegate(Class<?> delegate) throws Exception {
		ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
		assertEquals(delegate.getName(), launches[launches.length - 1].getLaunchConfiguration()
				.getPreferredDelegate(Collections.singleton(ILaunchManager.RUN_MODE)).getId());
	}
}
