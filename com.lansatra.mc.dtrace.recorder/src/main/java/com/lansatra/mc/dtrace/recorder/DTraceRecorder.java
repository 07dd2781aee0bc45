package com.lansatra.mc.dtrace.recorder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The API to the DTrace recorder. It is used in a bidirectional MBean. An MBean has been used to
 * support both local and remote operations. As such there's no remote interface and it does not
 * extend Remote.
 * 
 * Supports recording to a file.
 * 
 * @see DTraceRecorderException
 */
public interface DTraceRecorder {

	/**
	 * The descriptor is expected to be one returned by startRecording.
	 */
	boolean stopRecording(RecordingDescriptor recDescriptor);

	/**
	 * The returned descriptor's identifier is the handle that later calls use.
	 */
	RecordingDescriptor startRecording(String script, String metadata, RecordingOptions recordingOptions) throws IOException;

	List<ProbeDescriptor> getProbes();

	List<RecordingDescriptor> getAvailableRecordings();

	/**
	 * Retrieve the visible processes on the host machine filtered by the regexp.
	 * 
	 * @param regexp
	 *            the regexp to filter out process names with (use "." for all processes).
	 * @return the processes requested
	 */
	List<ProcessDescriptor> getProcesses(String regexp);

	Integer getThisPID();

	/**
	 * Gives the recorded data for a descriptor obtained from this recorder.
	 */
	InputStream openStream(RecordingDescriptor descriptor) throws IOException;

	/**
	 * Gets DTrace's notion of time as nanoseconds.
	 * 
	 * @return the time as a long.
	 * @see System#nanoTime()
	 */
	long getTime();

	/**
	 * Factory.createRemoteDTraceRecorder accepts a recorder only when this returns true. An
	 * exception or any other value counts as not set up.
	 */
	Boolean getSetupState() throws Exception;

}
