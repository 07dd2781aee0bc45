/*
 * Holds the options for one recording: recording time in nanoseconds, name, dangerous flag, buffer
 * policy and process id. These are child values of a Setting named recordingOptions, which
 * PersistenceToolkit reaches through a fetcher registered at class load. The constructor fills
 * every key with a default, so each getter has a stored value to read.
 */
package com.lansatra.mc.dtrace.recorder;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

/**
 * The optional query options to make when recording.
 */
public final class RecordingOptions {

	private static final String RECORDING_TIME = "recordingTime"; //$NON-NLS-1$
	private static final String DANGEROUS = "dangerous"; //$NON-NLS-1$
	private static final String RECORDING_NAME = "recordingName"; //$NON-NLS-1$
	private static final String BUFFER_POLICY = "bufferPolicy"; //$NON-NLS-1$
	/**
	 * Ten seconds expressed in nanoseconds, 10,000,000,000.
	 */
	private static final long DEFAULT_RECORDING_TIME = 10 * 1000000000L;
	private static final String DEFAULT_RECORDING_NAME = "My Recording"; //$NON-NLS-1$
	private static final String DEFAULT_BUFFER_POLICY = "switch"; //$NON-NLS-1$
	private static final boolean DEFAULT_DANGEROUS = true;
	private static final String PROCESS_IDENTIFIER = "processIdentfier"; //$NON-NLS-1$
	private static final long NANOS_PER_SECOND = 1000000000L;

	static {
		PersistenceToolkit.registerFetcher(RecordingOptions.class, new ISettingFetcher<RecordingOptions>() {

			@Override
			public Setting getSetting(RecordingOptions recordinGoptions) {
				return recordinGoptions.m_setting;
			}
		});
	}

	private final Setting m_setting = new Setting("recordingOptions");

	public RecordingOptions() {
		setRecordingTime(DEFAULT_RECORDING_TIME);
		setRecordingName(DEFAULT_RECORDING_NAME);
		setDangerous(DEFAULT_DANGEROUS);
		setBufferPolicy(DEFAULT_BUFFER_POLICY);
		// The process id defaults to -1 and, like every pid here, is stored as a string, in this
		// case "-1".
		setProcessIdentifier(-1);
	}

	public synchronized void setDangerous(boolean dangerous) {
		m_setting.setChildObject(DANGEROUS, dangerous);
	}

	public synchronized boolean isDangerous() {
		return m_setting.getChildObject(DANGEROUS, Boolean.class);
	}

	public synchronized String getRecordingName() {
		return m_setting.getChildObject(RECORDING_NAME, String.class);
	}

	public synchronized void setRecordingName(String name) {
		m_setting.setChildObject(RECORDING_NAME, name);
	}

	public synchronized long getRecordingTime() {
		return m_setting.getChildObject(RECORDING_TIME, Long.class);
	}

	public synchronized long getRecordingTimeInSeconds() {
		// Rounds to the nearest second by adding half a second before integer division.
		// 2,600,000,000 ns gives 3,100,000,000 / 1,000,000,000 = 3, while 2,400,000,000 ns gives
		// 2.
		return ((m_setting.getChildObject(RECORDING_TIME, Long.class) + NANOS_PER_SECOND / 2) / NANOS_PER_SECOND);
	}

	public synchronized void setRecordingTime(long nanos) {
		m_setting.setChildObject(RECORDING_TIME, nanos);
	}

	public synchronized String getBufferPolicy() {
		return m_setting.getChildObject(BUFFER_POLICY, String.class);
	}

	public synchronized void setBufferPolicy(String bufferPolicy) {
		m_setting.setChildObject(BUFFER_POLICY, bufferPolicy);
	}

	public synchronized int getProcessIdentifier() {
		// The pid is kept as a decimal string and parsed back here. A stored value that is not a
		// number makes parseInt throw NumberFormatException.
		return Integer.parseInt(m_setting.getChildObject(PROCESS_IDENTIFIER, String.class));
	}

	public synchronized void setProcessIdentifier(int pid) {
		m_setting.setChildObject(PROCESS_IDENTIFIER, Integer.toString(pid));
	}
}
