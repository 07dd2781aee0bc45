package com.lansatra.mc.dtrace.recorder.internal.local;

import com.lansatra.mc.common.mbean.LocalMBeanToolkit;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.dtrace.recorder.DTraceRecorder;
import com.lansatra.mc.dtrace.recorder.ProbeDescriptor;
import com.lansatra.mc.dtrace.recorder.ProcessDescriptor;
import com.lansatra.mc.dtrace.recorder.RecordingDescriptor;
import com.lansatra.mc.dtrace.recorder.RecordingOptions;
import com.lansatra.mc.dtrace.recorder.RecordingState;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local implementation of DTraceRecorder interface
 */
public final class LocalRecorder implements DTraceRecorder
{

	/**
	 * m_recordings holds only finished recordings; m_scriptRuns holds runners added by
	 * addScriptRun and not yet finished or removed.
	 */
	private final List<RecordingDescriptor> m_recordings = new ArrayList<RecordingDescriptor>();
	private final List<ScriptRunner> m_scriptRuns = new ArrayList<ScriptRunner>();
	
	/**
	 * This function returns a list of all the running scripts that are not
	 * yet completed.
	 * 
	 * @return list of scripts
	 */
	@SuppressWarnings("unchecked")
	synchronized List<ScriptRunner> getRunningScripts()
	{
		// Returns a fixed-size snapshot; later changes to m_scriptRuns do not show in it.
		return Arrays.asList(m_scriptRuns.toArray(new ScriptRunner[0]));		

	} // getRunningScripts

	/**
	 * This function will return a list of all the completed script runs
	 * that are available for transfers.
	 * 
	 * @return list of recordings
	 */
	@SuppressWarnings("unchecked")
	public synchronized List<RecordingDescriptor> getRecordings()
	{
		// Fixed-size snapshot taken under the lock; later finished recordings do not appear in it.
		return Arrays.asList(m_recordings.toArray(new RecordingDescriptor[0]));		
	}



	/**
	 * This function will return an inputStream object pointing to the contents of the 
	 * recording referenced by the recording descriptor.
	 * 
	 * @param recording
	 * @return a buffered stream reading the recording file
	 * @throws IOException throws an IO exception if there is an error opening the file
	 * @throws RuntimeException if the recording has not finished yet
	 */
	public synchronized InputStream openStream(RecordingDescriptor recording) throws IOException
	{
		// Only FINISHED recordings can be opened; any other state throws. The caller owns and must
		// close the returned stream.
		if ( recording.getRecordingState() == RecordingState.FINISHED)
			return new BufferedInputStream(new FileInputStream(recording.getFile()));
		else
			throw new RuntimeException("The recording needs to complete before data can be transferred.");
	}

	/**
	 * Does nothing; no resources are held that need to be released here.
	 */
	public synchronized void destroy() {	}

	/**
	 * This function attempts to stop the recording of a given recording descriptor
	 * by killing the script run that belongs to it.
	 * 
	 * @param recording
	 * @return returns true if a running script for the recording was found and killed,
	 * false otherwise.
	 */
	@SuppressWarnings("unchecked")
	public synchronized boolean stopRecording(RecordingDescriptor recording)
	{
		// Matches by equals and kills only the first matching runner; the runner stays listed
		// until it is finished or removed.
		for ( ScriptRunner sc : m_scriptRuns ){
			if ( sc.getRecording().equals(recording) ){
				sc.kill();
				return true;
			}
		}
		return false;
	}

	/**
	 * This function will start a given recording with the supplied options
	 * 
	 * @param script string that contains the dtrace script that is to be run.
	 * @param metadata metadata stored with the recording
	 * @param options RecordingOptions that are used to populate the RecordingDescriptor
	 * @return returns a recording descriptor that can be used to monitor the recording
	 * @throws IOException if the options could not be copied
	 */
	public synchronized RecordingDescriptor startRecording(String script, String metadata, RecordingOptions options) throws IOException 
	{	
		// Copy RecordingOptions so that later changes to the object do not affect
		// the Recording
		options = PersistenceToolkit.createCopy(options);
		RecordingDescriptor recording = new RecordingDescriptor(options);
		// Nothing here adds sc to m_scriptRuns; until addScriptRun is called for it, stopRecording
		// returns false and getAvailableRecordings omits it.
		ScriptRunner sc = new ScriptRunner(this, recording, script, metadata);
		// State is set before the thread starts, so the runner never sees the descriptor without
		// NOT_STARTED.
		recording.setState(RecordingState.NOT_STARTED);
	    Thread t = new Thread(sc);
		t.start();
		return recording;
	} 

	/**
	 * This function will attach the scriptRunner to a list of current
	 * scriptruns.  It is used by the ScriptRunner class to announce
	 * that it is starting.
	 * 
	 * @param scriptRunner
	 */
	public synchronized void addScriptRun(ScriptRunner scriptRunner)
	{
		m_scriptRuns.add(scriptRunner);
	}

	/**
	 * This function will remove a Script runner.  It should only be
	 * called as a function of internal bookkeeping by the recording
	 * class.
	 * 
	 * @param scriptRunner
	 */
	public synchronized void removeScriptRun(ScriptRunner scriptRunner) 
	{
		m_scriptRuns.remove(scriptRunner);
	}

	public synchronized void finishRecording(RecordingDescriptor recording) {
		// Lookup is by identifier, unlike stopRecording which uses equals. If no runner matches,
		// sc is null, nothing is removed, and the recording is still stored and marked FINISHED.
		ScriptRunner sc = findScriptRunner(recording);
		m_scriptRuns.remove(sc);
		// The recording is listed before its state becomes FINISHED; both happen under the lock,
		// so synchronized readers see both changes together.
		m_recordings.add(recording);
		System.out.println("setting state finished for " + recording.getIdentifier());
		recording.setState(RecordingState.FINISHED);
	}

	/**
	 * This function attempts to find a script runner based solely on an equality of the 
	 * identifier of a recording descriptor.
	 * 
	 * @param recording
	 * @return the matching script runner, or null if there is none
	 */
	private ScriptRunner findScriptRunner(RecordingDescriptor recording) {
		for ( ScriptRunner sc : m_scriptRuns ) {
			if ( sc.getRecording().getIdentifier() == recording.getIdentifier() )
				return sc;
		}
		return null;
	}

	/**
	 * This function returns a list of ProbeDescriptor objects that
	 * represent the current probes in the system.
	 * 
	 * @return list of ProbeDescriptors
	 */
	public synchronized List<ProbeDescriptor> getProbes() {
		return new ProbeScanner().scan();
	}

	/**
	 * This function returns process descriptors for the running processes whose
	 * executable matches the given filter.
	 * 
	 * @param executableFilter is a filter that can either be a regular expression or a
	 * case-insensitive match of the executable name.
	 * 
	 * @return the current process descriptors.  This function will return an empty list
	 * of process descriptors when there is an error.  It is up to the caller of this
	 * function to log the error or alert the user.
	 */
	public synchronized List<ProcessDescriptor> getProcesses(String executableFilter) {
		// null means ps could not be run; callers always get a list, possibly empty.
		List<ProcessDescriptor> descriptors = ProcessDescriptorFactory.createProcessDescriptors(executableFilter);
		if ( descriptors == null )
			return new ArrayList<ProcessDescriptor>();
		else 
			return descriptors;
	}

	/**
	 * This child function simply creates a list of all the 
	 * completed and running scripts.
	 * 
	 * @return a list of recording descriptors
	 */
	public synchronized List<RecordingDescriptor> getAvailableRecordings() {
		ArrayList<RecordingDescriptor> retList = new ArrayList<RecordingDescriptor>();
		// Running recordings come first, then finished ones.
		for ( ScriptRunner sc : m_scriptRuns ){
			retList.add( sc.getRecording() );
		}

		for ( RecordingDescriptor rd : m_recordings ){
			retList.add(rd);
		}		

		return retList;
	} // getAvailableRecordings()

	public long getTime() {
		return System.currentTimeMillis();
	}

	public Boolean getSetupState() throws Exception {		
		// Both checks must pass; checkDTrace throws rather than returning false, and checkPs
		// throws RuntimeException when ps cannot be run.
		return new ProbeScanner().checkDTrace() && ProcessDescriptorFactory.checkPs();
	}

	public Integer getThisPID() {
		return LocalMBeanToolkit.getThisPID();
	}
}
