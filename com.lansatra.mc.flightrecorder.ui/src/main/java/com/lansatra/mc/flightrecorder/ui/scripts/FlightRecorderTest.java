/*
 * Runs each script-and-recording combination from ScriptToolkit through a UIScript on the default
 * display and compares the script's output with the matching golden printout. For each
 * combination, the recording's path is published as $FLIGHT_RECORDING before the script starts,
 * and the test blocks for up to 120 seconds. createOutputFile and handleResult are overridable
 * hooks, so a subclass can redirect the output or skip the comparison.
 */
package com.lansatra.mc.flightrecorder.ui.scripts;

import com.lansatra.mc.commands.CommandsPlugin;
import com.lansatra.mc.common.io.IOResource;
import com.lansatra.mc.common.io.IOResourceSet;
import com.lansatra.mc.test.JrmcTestCase;
import com.lansatra.mc.test.TestHelper;
import com.lansatra.mc.test.TestToolkit;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;

@SuppressWarnings("restriction")
public class FlightRecorderTest extends JrmcTestCase {

	public void testUserInterface() throws Exception {
		// The script's steps run as timers on the display thread while this thread waits on them,
		// so running on the UI thread would block the thread the script needs.
		assertNotUIThread();
		File recordingDirectory = TestToolkit.materialize(ScriptToolkit.class, "recordings");
		for (IOResourceSet resources : ScriptToolkit.getTestResources()) {
			IOResource scriptFile = ScriptToolkit.getScriptFile(resources);
			IOResource goldenPrintOut = ScriptToolkit.getPrintout(resources);
			IOResource recording = ScriptToolkit.getRecording(resources);
			File recordingFile = new File(recordingDirectory, recording.getName());
			CommandsPlugin.getDefault().putEnvironmentVariable("$FLIGHT_RECORDING", recordingFile.getPath());
			File output = createOutputFile(scriptFile, recording);
			System.out.println("Textual gui compare test using recording: " + recording.getName() + " and script: "
					+ scriptFile.getName());
			UIScript script = new UIScript(Display.getDefault(), scriptFile, output);
			script.start();
			// Should we time out after 120 seconds?
			script.waitForScriptToComplete(120, TimeUnit.SECONDS);
			IOResource result = script.getResult();
			// The result is set only after the last script line has run, so it stays null when the
			// wait above timed out.
			if (result == null) {
				throw new Exception("No result because test timed out.");
			}
			handleResult(goldenPrintOut, result, output);
		}
	}

	protected File createOutputFile(IOResource scriptFile, IOResource recording) throws IOException {
		return TestHelper.createResultFile(recording.getName() + '_' + scriptFile.getName(), "mcs.ui", true);
	}

	protected void handleResult(IOResource goldenPrintOut, IOResource result, File output) throws IOException {
		TestToolkit.assertEquals(goldenPrintOut, result);
		if ((output != null) && !output.delete()) {
			System.out.println("Could not delete temporary file!");
		}
	}

	private void assertNotUIThread() throws Exception {
		if (Display.getCurrent() != null) {
			throw new Exception("Test can't run in the ui-thread");
		}
	}
}
