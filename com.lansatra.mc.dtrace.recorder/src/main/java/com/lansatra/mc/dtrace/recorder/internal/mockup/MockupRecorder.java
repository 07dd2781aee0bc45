/*
 * Implements DTraceRecorder over data loaded from a Mockup, without running DTrace. The
 * constructor copies the mockup's processes, probes and recordings and indexes the recordings by
 * identifier. startRecording adds running recordings with a deadline in m_endTimes,
 * getAvailableRecordings sets each recording whose deadline has passed to FINISHED, and
 * stopRecording removes a recording. The methods that touch the shared maps and lists are
 * synchronized.
 */
package com.lansatra.mc.dtrace.recorder.internal.mockup;

import com.lansatra.mc.dtrace.recorder.DTraceRecorder;
import com.lansatra.mc.dtrace.recorder.ProbeDescriptor;
import com.lansatra.mc.dtrace.recorder.ProcessDescriptor;
import com.lansatra.mc.dtrace.recorder.RecordingDescriptor;
import com.lansatra.mc.dtrace.recorder.RecordingOptions;
import com.lansatra.mc.dtrace.recorder.RecordingState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MockupRecorder implements DTraceRecorder {

	private final Map<Integer, RecordingDescriptor> m_recordingLookup = new HashMap<Integer, RecordingDescriptor>();
	private final List<ProcessDescriptor> m_processes = new ArrayList<ProcessDescriptor>();
	private final List<ProbeDescriptor> m_probes = new ArrayList<ProbeDescriptor>();
	private final String m_newRecordingResourceName;
	/**
	 * End time in milliseconds for recordings started here. Recordings loaded from the mockup have
	 * no entry and keep their stored state.
	 */
	private final Map<Integer, Long> m_endTimes = new HashMap<Integer, Long>();

	public MockupRecorder(Mockup mockup, String newRecordingResourceName) {
		m_newRecordingResourceName = newRecordingResourceName;
		m_processes.addAll(mockup.getProcesses());
		m_probes.addAll(mockup.getProbes());
		for (RecordingDescriptor rec : mockup.getRecordings()) {
			m_recordingLookup.put(rec.getIdentifier(), rec);
		}
	}

	public synchronized boolean stopRecording(RecordingDescriptor recording) {
		// Returns false when the identifier is unknown or already removed.
		return m_recordingLookup.remove(recording.getIdentifier()) != null;
	}

	public synchronized RecordingDescriptor startRecording(String script,
			String metdata, RecordingOptions options) throws IOException {
		RecordingDescriptor recording = new RecordingDescriptor();
		recording.setState(RecordingState.RUNNING);
		m_recordingLookup.put(recording.getIdentifier(), recording);
		// The recording time is divided by 1,000,000 before it is added to the current
		// milliseconds, so a value of 5,000,000,000 gives a deadline 5000 ms from now.
		m_endTimes.put(recording.getIdentifier(), System.currentTimeMillis() + options.getRecordingTime() / 1000000);
		return recording;
	}

	public synchronized List<ProbeDescriptor> getProbes() {
		// Returns a copy, so callers cannot change the held probes.
		return new ArrayList<ProbeDescriptor>(m_probes);
	}

	public synchronized List<RecordingDescriptor> getAvailableRecordings() {
		for (RecordingDescriptor recording : m_recordingLookup.values()) {
			Long end = m_endTimes.get(recording.getIdentifier());
			// A deadline equal to the current time already counts as finished.
			if (end != null && end <= System.currentTimeMillis()) {
				recording.setState(RecordingState.FINISHED);
			}
		}
		return new ArrayList<RecordingDescriptor>(m_recordingLookup.values());
	}

	public synchronized List<ProcessDescriptor> getProcesses(
			String executableFilter) {
		return m_processes;
	}

	public synchronized InputStream openStream(RecordingDescriptor recording)
			throws IOException {
		// Every recording opens the same classpath resource, named from the class path root like
		// the mockup data itself. The result is null if that resource is missing.
		return MockupRecorder.class.getClassLoader().getResourceAsStream(m_newRecordingResourceName);
	}

	public synchronized long getTime() {
		return System.currentTimeMillis();
	}

	/**
	 * The mockup always reports a ready setup, and getThisPID always reports process id 0.
	 */
	public Boolean getSetupState() throws Exception {
		return true;
	}

	public Integer getThisPID() {
		return 0;
	}	

}
