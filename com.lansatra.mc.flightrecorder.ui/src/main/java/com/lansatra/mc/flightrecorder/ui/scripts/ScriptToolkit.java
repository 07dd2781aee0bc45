/*
 * Finds the scripts, recordings and golden printouts used by the UI script tests and pairs them
 * up. getTestResources builds one three-element set for each script and recording, in the order
 * script, recording, printout. The getScriptFile, getRecording and getPrintout accessors read
 * those positions back by index, so the order used when building and reading sets must stay the
 * same.
 */
package com.lansatra.mc.flightrecorder.ui.scripts;

import com.lansatra.mc.common.io.IOResource;
import com.lansatra.mc.common.io.IOResourceSet;
import com.lansatra.mc.test.TestToolkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("restriction")
public final class ScriptToolkit {
	private static final String SCRIPTS_DIRECTORY = "scripts";
	private static final String PRINTOUTS_DIRECTORY = "goldenprintouts";
	private static final String RECORDINGS_DIRECTORY = "recordings";

	public static IOResourceSet[] getTestResources() throws IOException {
		IOResourceSet scriptFiles = getScriptFiles();
		IOResourceSet printouts = getPrintouts();
		IOResourceSet recordings = getRecordings();
		// Every script/recording pair needs one printout; for example, 2 scripts and 3 recordings
		// require exactly 6 printout files, otherwise nothing runs.
		if ((scriptFiles.getResources().size() * recordings.getResources().size()) != printouts.getResources().size()) {
			throw new RuntimeException(
					"The number of printouts does not match the number of script files * recordings.");
		}
		List<IOResourceSet> list = new ArrayList<IOResourceSet>();
		for (IOResource scriptFile : scriptFiles) {
			for (IOResource recordingFile : recordings) {
				// The printout is found by the prefix recording name, underscore, script name, so
				// recording a.jfr with script s gives the prefix a.jfr_s.
				IOResource printoutFile = printouts
						.findWithPrefix(recordingFile.getName() + '_' + scriptFile.getName());
				if (printoutFile != null) {
					list.add(new IOResourceSet(scriptFile, recordingFile, printoutFile));
				} else {
					throw new RuntimeException("Could not find printout file for " + recordingFile
							+ " combined with " + scriptFile);
				}
			}
		}
		return list.toArray(new IOResourceSet[list.size()]);
	}

	public static File getPrintoutDirectory() throws IOException {
		// When the results.dir system property is set, printouts are placed under that directory
		// instead of the project's own directory.
		if (System.getProperty("results.dir") != null) {
			return new File(System.getProperty("results.dir"), PRINTOUTS_DIRECTORY);
		} else {
			return getProjectDirectory(PRINTOUTS_DIRECTORY);
		}
	}

	static File getProjectDirectory(String directoryName) throws IOException {
		return TestToolkit.getProjectDirectory(ScriptToolkit.class, directoryName);
	}

	private static IOResourceSet getPrintouts() throws IOException {
		return TestToolkit.getResourcesInDirectory(ScriptToolkit.class, PRINTOUTS_DIRECTORY);
	}

	private static IOResourceSet getRecordings() throws IOException {
		return TestToolkit.getResourcesInDirectory(ScriptToolkit.class, RECORDINGS_DIRECTORY);
	}

	private static IOResourceSet getScriptFiles() throws IOException {
		return TestToolkit.getResourcesInDirectory(ScriptToolkit.class, SCRIPTS_DIRECTORY);
	}

	/**
	 * Index 0 holds the script because getTestResources puts it first in each set.
	 */
	public static IOResource getScriptFile(IOResourceSet resources) {
		return resources.getResource(0);
	}

	public static IOResource getRecording(IOResourceSet resources) {
		return resources.getResource(1);
	}

	public static IOResource getPrintout(IOResourceSet resources) {
		return resources.getResource(2);
	}

	public static File getScriptDirectory() throws IOException {
		return getProjectDirectory(SCRIPTS_DIRECTORY);
	}

	public static File getRecordingDirectory() throws IOException {
		return getProjectDirectory(RECORDINGS_DIRECTORY);
	}
}
