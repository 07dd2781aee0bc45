/*
 * Reuses the parent test's loop to regenerate golden printouts. Output is written into the
 * printout directory under a recording_script prefix, which matches the lookup in
 * ScriptToolkit.getTestResources, and no comparison or deletion happens, so the files remain.
 */
package com.lansatra.mc.flightrecorder.ui.scripts;

import com.lansatra.mc.common.io.IOResource;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;

@SuppressWarnings("restriction")
public class GeneratorTest extends FlightRecorderTest {

	@Override
	protected File createOutputFile(IOResource scriptFile, IOResource recording) throws IOException {
		File printoutDirectory = ScriptToolkit.getPrintoutDirectory();
		if (!printoutDirectory.exists()) {
			Assert.assertTrue("Could not create all subdirectories in path " + printoutDirectory,
					printoutDirectory.mkdirs());
		}
		return new File(printoutDirectory, recording.getName() + '_' + scriptFile.getName() + ".ui");
	}

	@Override
	protected void handleResult(IOResource goldenPrintOut, IOResource result, File output) throws IOException {
		// Do nothing.
	}
}
