/*
 * Runs one DTrace recording on its own thread. run writes the script and metadata to temporary
 * files and reserves names for the DTrace output and the thread-name list. execute then drives the
 * recording, and run deletes all four files at the end. execute marks the recording running and
 * registers this runner with the LocalRecorder so kill can reach it. It then writes the target's
 * threads, waits for the DTrace process and packages the three result files into the recording.
 * finishRecording is called whether or not this succeeds.
 */
package com.lansatra.mc.dtrace.recorder.internal.local;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.dtrace.recorder.RecordingDescriptor;
import com.lansatra.mc.dtrace.recorder.RecordingState;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

final class ScriptRunner implements Runnable {

	private final RecordingDescriptor m_recording;
	private final String m_script;
	private final LocalRecorder m_server;
	private final String m_metadata;
	private volatile DTraceProcess m_process;

	ScriptRunner(LocalRecorder server,
			RecordingDescriptor recording, String script, String metadata) {
		m_metadata = metadata;
		m_server = server;
		m_recording = recording;
		m_script = script;

	}

	public void run() {
		File scriptFile = null;
		File metadataFile = null;
		File outputFile = null;
		File threadnamesFile = null;
		// A failure creating any file skips execution; whichever files were already created are
		// still deleted below.
		try {
			scriptFile = createScriptFile();
			metadataFile = createMetadataFile();
			outputFile = createOutputFile();
			threadnamesFile = createThreadnamesFile();
			executeSafe(scriptFile, metadataFile, outputFile, threadnamesFile);
		} catch (IOException e) {
			System.out.println("Could not create script file " + scriptFile); //$NON-NLS-1$		
		} finally {
			// All temp files of this run are deleted here.
			deleteFileIfExist(outputFile);
			deleteFileIfExist(metadataFile);			
			deleteFileIfExist(scriptFile);
			deleteFileIfExist(threadnamesFile);
		}
	}

	
	private File createOutputFile() throws IOException {
		return createTempFile("script", ".out"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private File createThreadnamesFile() throws IOException {
		return createTempFile("threadnames", ".out"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Tolerates null, so run's finally can pass files that were never created.
	 */
	private void deleteFileIfExist(File file) {
		if (file != null && file.exists() && !file.delete()) {
			Logger logger = Logger.getLogger("com.lansatra.mc.dtrace.recorder"); //$NON-NLS-1$
			logger.severe(String.format("Could not delete file %s", file //$NON-NLS-1$
					.toString()));
		}
	}

	private File createMetadataFile() throws IOException {
		File metadataFile = createTempFile("metadata", ".xml"); //$NON-NLS-1$ //$NON-NLS-2$

		IOToolkit.saveToFile(metadataFile, m_metadata);

		return metadataFile;
	}

	/**
	 * The file made by File.createTempFile is deleted at once, so the returned File is a unique
	 * name with nothing on disk. saveToFile or the DTrace process creates it later.
	 */
	private File createTempFile(String name, String suffix) throws IOException {
		File file = File.createTempFile(name, suffix);
		deleteFileIfExist(file);
		System.out.println("Created file: " + file); //$NON-NLS-1$
		return file;
	}

	/**
	 * An IOException from execute is only printed; finishRecording has already run in execute's
	 * finally.
	 */
	void executeSafe(File scriptFile, File metadataFile, File outputFile, File threadnamesFile) {
		try {
			execute(scriptFile, metadataFile, outputFile, threadnamesFile);
		} catch (IOException e) {
			System.out.println("Error executing script."); //$NON-NLS-1$
			e.printStackTrace();
		}
	}

	private void execute(File scriptFile, File metadataFile, File outputFile, File threadnamesFile)
			throws IOException {
		try {
			System.out.println("Writing to " + outputFile.getAbsolutePath() + " ..."); //$NON-NLS-1$

			// The recording is marked running and registered before DTrace starts. Until m_process
			// is set below, kill() has nothing to stop.
			m_recording.setState(RecordingState.RUNNING);
			m_server.addScriptRun(this);
			String pid = ""+m_recording.getRecordingOptions().getProcessIdentifier(); //$NON-NLS-1$
			RunningThreads.printRunningThreadsToFile(threadnamesFile, pid);
			// m_process is volatile because kill can be called from another thread once
			// addScriptRun has exposed this runner.
			m_process = DTraceProcess.create(m_recording.getRecordingOptions(), outputFile, scriptFile);
			m_process.waitFor();
			System.out.println(m_process.getErrorMessage());
			m_recording.setErrorMessages(m_process.getErrorMessage());
						
			// The package must be built here, before run deletes the output, metadata and
			// thread-name files.
			RecordingPackage rp = new RecordingPackage(outputFile, metadataFile, threadnamesFile);
			m_recording.setFile(rp.createPackage());
		} finally {
			m_server.finishRecording(m_recording);
		}
	}

	private File createScriptFile() throws IOException {
		File scriptFile = createTempFile("script", ".d"); //$NON-NLS-1$ //$NON-NLS-2$

		IOToolkit.saveToFile(scriptFile, m_script);

		return scriptFile;
	}

	public void kill() {
		if (m_process != null) {
			m_process.kill();
		}
	}

	public RecordingDescriptor getRecording() {
		return m_recording;
	}

}
