/*
 * Exposes a DTraceRecorder as a standard MBean so a remote client can start and stop recordings,
 * list recordings, probes and processes, and pull finished recording data in chunks. Recordings
 * are addressed by integer identifier and found by scanning the recorder's available recordings.
 * Lists go out as CompositeData through the shared converter singletons, and recording options
 * arrive as CompositeData decoded by RecordingOptionConverter. Reading data takes three calls in
 * order: openStream registers an InputStream with the StreamManager and returns a stream
 * identifier, readBinaryData is called repeatedly with that identifier, and closeStream closes the
 * stream and unregisters it.
 */
package com.lansatra.mc.dtrace.recorder.internal.remote;

import com.lansatra.mc.dtrace.recorder.DTraceMBean;
import com.lansatra.mc.dtrace.recorder.DTraceRecorder;
import com.lansatra.mc.dtrace.recorder.RecordingDescriptor;
import com.lansatra.mc.dtrace.recorder.RecordingOptions;
import com.lansatra.mc.dtrace.recorder.RecordingState;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;
import javax.management.openmbean.CompositeData;

/**
 * The implementation of the DTraceMBean.
 */
public final class DTrace extends StandardMBean implements DTraceMBean {

	private final DTraceRecorder m_server;
	private final StreamManager m_streamManager;

	public DTrace(DTraceRecorder server) throws NotCompliantMBeanException {
		super(DTraceMBean.class);
		m_server = server;
		// Streams stay registered here from openStream until closeStream, and are looked up by the
		// identifier handed back to the client.
		m_streamManager = new StreamManager(1000);
	}

	public StreamHandle createStream(final RecordingDescriptor recording)
			throws IOException {
		// Only a FINISHED recording can be streamed; any other state throws an unchecked
		// exception, which reaches the caller of openStream.
		if (recording.getRecordingState() == RecordingState.FINISHED) {
			InputStream is = m_server.openStream(recording);
			return m_streamManager.registerStream(is);
		} else {
			throw new RuntimeException(
					"The recording needs to complete before data can be transferred");
		}
	}

	@Override
	public boolean stopRecording(int id) {
		RecordingDescriptor recording = findRecording(id);
		if (recording != null) {
			return m_server.stopRecording(recording);
		}
		return false;
	}

	@Override
	public int startRecording(String script, String metadata,
			CompositeData cd) throws IOException {
		RecordingOptions os = RecordingOptionConverter.INSTANCE.toObject(cd);
		RecordingDescriptor recording = m_server.startRecording(script,
				metadata, os);
		return recording.getIdentifier();
	}

	@Override
	public int openStream(int recordingIdentifier) throws IOException {
		for (RecordingDescriptor recording : m_server.getAvailableRecordings()) {
			if (recording.getIdentifier() == recordingIdentifier) {
				StreamHandle s = createStream(recording);
				return s.getIdentifier();
			}
		}
		// -1 tells the client that no recording has this identifier.
		return -1;
	}

	@Override
	public byte[] readBinaryData(int streamIdentifier) throws IOException {
		StreamHandle s = m_streamManager.findStream(streamIdentifier);
		if (s != null) {
			return s.readData();
		}
		// An unknown or already closed stream identifier is reported as an IOException.
		throw new IOException("Can't find a stream with identifier "
				+ streamIdentifier);
	}

	@Override
	public void closeStream(int streamIdentifier)
			throws IllegalArgumentException {
		StreamHandle s = m_streamManager.findStream(streamIdentifier);
		// An unknown identifier is ignored, so a second close of the same stream does nothing.
		if (s != null) {
			s.close();
			m_streamManager.unregisterStream(s);
		}
	}

	@Override
	public long getCurrentTime() {
		return System.currentTimeMillis();
	}

	private RecordingDescriptor findRecording(int recordingIdentifier) {
		for (RecordingDescriptor recording : m_server.getAvailableRecordings()) {
			if (recording.getIdentifier() == recordingIdentifier) {
				return recording;
			}
		}
		return null;
	}

	@Override
	public List<CompositeData> getAvailableRecordings() {
		// Recordings whose conversion fails or yields null are left out of the returned list, and
		// the call still succeeds.
		return RecordingConverter.getInstance().toCompositeDataList(
				m_server.getAvailableRecordings());
	}

	@Override
	public List<CompositeData> getProcesses(String executableFilter) {
		return ProcessConverter.getInstance().toCompositeDataList(
				m_server.getProcesses(executableFilter));
	}

	@Override
	public List<CompositeData> getProbes() {
		return ProbeConverter.getInstance().toCompositeDataList(
				m_server.getProbes());
	}

	@Override
	public Boolean getSetupState() throws Exception {
		return m_server.getSetupState();
	}

	@Override
	public Integer getThisPID() {
		return m_server.getThisPID();
	}

}
