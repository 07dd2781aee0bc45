package com.lansatra.mc.ide.tests;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;

import junit.framework.TestCase;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.viewers.StructuredSelection;

import com.lansatra.mc.ide.launch.JFRJavaLaunchDelegate;
import com.lansatra.mc.ide.launch.JFRJavaLaunchShortcut;
import com.lansatra.mc.ide.launch.model.JFRLaunchModel;

/**
 * J32: the "Java Application with Flight Recording" shortcut runs the program with flight
 * recording; after the run the recording is in the file the launch model names and is handed on
 * to the opener of its file type.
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
}
