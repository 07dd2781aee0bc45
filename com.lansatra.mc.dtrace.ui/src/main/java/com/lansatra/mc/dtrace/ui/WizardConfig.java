/*
 * Each field is volatile so a value set on one thread is seen by later reads on another; the
 * fields are set one at a time, so nothing makes a group of them change together.
 */
package com.lansatra.mc.dtrace.ui;

import com.lansatra.mc.dtrace.recorder.DTraceRecorder;
import com.lansatra.mc.rjmx.IConnectionHandle;

/**
 * Data class that holds data about the recording, such as rjmx connection
 * handle, pid and DTrace recorder.
 */
public final class WizardConfig {

	private volatile IConnectionHandle m_connectionHandle;
	private volatile DTraceRecorder m_recorder;
	private volatile Integer m_pid;
	private volatile String m_wizardTitle;

	public IConnectionHandle getConnectionHandle() {
		return m_connectionHandle;
	}

	public void setConnectionHandle(IConnectionHandle connectionHandle) {
		m_connectionHandle = connectionHandle;
	}

	public DTraceRecorder getRecorder() {
		return m_recorder;
	}

	public void setRecorder(DTraceRecorder recorder) {
		m_recorder = recorder;
	}

	/**
	 * Null until setPid is called, as is every getter here until its setter runs.
	 */
	public Integer getPid() {
		return m_pid;
	}

	public void setPid(Integer pid) {
		m_pid = pid;
	}

	public String getWizardTitle() {
		return m_wizardTitle;
	}

	public void setWizardTitle(String wizardTitle) {
		m_wizardTitle = wizardTitle;
	}
}
