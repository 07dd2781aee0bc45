/*
 * Represents one recording as a Setting named recording, whose children hold its identifier,
 * options, process id, state, file name and error message. A fetcher registered at class load
 * gives PersistenceToolkit access to that Setting. Identifiers come from a static counter unless
 * the caller supplies one, and hashCode and equals use the identifier alone.
 */
package com.lansatra.mc.dtrace.recorder;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Represents a recording.
 */
public final class RecordingDescriptor {

	/**
	 * Shared by all instances. incrementAndGet on the initial 0 makes the first generated
	 * identifier 1, then 2 and so on, with no duplicates between threads.
	 */
	private static volatile AtomicInteger s_recordingIdentifier = new AtomicInteger();

	private static final String IDENTIFIER = "identifier"; //$NON-NLS-1$
	private static final String FILE_NAME = "fileName"; //$NON-NLS-1$
	private static final String ERROR_MESSAGE = "error"; //$NON-NLS-1$
	private static final String RECORDING_STATE = "recordingState"; //$NON-NLS-1$
	private static final String PROCESS_IDENTIFIER = "processIdentifier"; //$NON-NLS-1$
	private static final String RECORDING_OPTIONS = "recordingOptions"; //$NON-NLS-1$

	static {
		PersistenceToolkit.registerFetcher(RecordingDescriptor.class, new ISettingFetcher<RecordingDescriptor>() {

			@Override
			public Setting getSetting(RecordingDescriptor recording) {
				return recording.m_setting;
			}
		});
	}

	private final Setting m_setting = new Setting("recording"); //$NON-NLS-1$

	public RecordingDescriptor(RecordingOptions options) {
		// Takes the next counter value, so each descriptor built this way gets a new identifier.
		this(options, s_recordingIdentifier.incrementAndGet());
	}

	/**
	 * Creates a descriptor with default options.
	 */
	public RecordingDescriptor() {
		this(new RecordingOptions(), s_recordingIdentifier.incrementAndGet());
	}

	/**
	 * An identifier passed here is not checked against the counter, so it can equal a generated
	 * one; the two descriptors then count as equal.
	 */
	public RecordingDescriptor(RecordingOptions options, int identifier) {
		setIdentifier(identifier);
		setRecordingOptions(options);
	}

	private synchronized void setRecordingOptions(RecordingOptions recordingOptions) {
		m_setting.setChildObject(RECORDING_OPTIONS, recordingOptions);
	}

	public synchronized void setPID(int pid) {
		m_setting.setChildObject(PROCESS_IDENTIFIER, pid);
	}

	public synchronized String getPID() {
		return m_setting.getChildObject(PROCESS_IDENTIFIER, String.class);
	}

	public synchronized RecordingState getRecordingState() {
		// The state is stored as its string identifier. Any string that matches no state comes
		// back as UNKNOWN.
		return RecordingState.lookup(m_setting.getChildObject(RECORDING_STATE, String.class));
	}

	public synchronized int getIdentifier() {
		return m_setting.getChildObject(IDENTIFIER, Integer.class);
	}

	public synchronized File getFile() {
		return new File(m_setting.getChildObject(FILE_NAME, String.class));
	}

	public synchronized String getErrorMessage() {
		return m_setting.getChildObject(ERROR_MESSAGE, String.class);
	}

	public synchronized void setErrorMessages(String message) {
		m_setting.setChildObject(ERROR_MESSAGE, message);
	}

	public synchronized void setState(RecordingState state) {
		// Stores the state's identifier, for example running for RUNNING, so that lookup can map
		// it back.
		m_setting.setChildObject(RECORDING_STATE, state.getIdentifier());
	}

	@Override
	public synchronized int hashCode() {
		return getIdentifier();
	}

	@Override
	public synchronized boolean equals(Object o) {
		if (o instanceof RecordingDescriptor) {
			RecordingDescriptor thatRecording = (RecordingDescriptor) o;
			return getIdentifier() == thatRecording.getIdentifier();
		}
		return false;
	}

	public synchronized void setFile(File file) {
		// Only the path string is kept, and getFile builds a new File from it on each call.
		m_setting.setChildObject(FILE_NAME, file.toString());
	}

	private synchronized void setIdentifier(int id) {
		m_setting.setChildObject(IDENTIFIER, id);
	}

	public synchronized RecordingOptions getRecordingOptions() {
		return m_setting.getChildObject(RECORDING_OPTIONS, RecordingOptions.class);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("["); //$NON-NLS-1$
		// Writes the identifier and then the enum name of the state, each followed by a semicolon,
		// for example [3;RUNNING;].
		writeEntry(sb, Integer.toString(getIdentifier()));
		writeEntry(sb, getRecordingState().toString());
		sb.append("]"); //$NON-NLS-1$
		return sb.toString();
	}

	private void writeEntry(StringBuilder sb, String string) {
		sb.append(string);
		sb.append(";"); //$NON-NLS-1$
	}

}
