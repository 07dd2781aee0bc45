package com.lansatra.jra.model.sample;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of the processes running on the recorded machine.
 */
public class ProcessSnapshot {

	private final List m_processes = new ArrayList();

	public void addProcessSample(ProcessSample sample) {
		m_processes.add(sample);
	}

	/**
	 * @return List of ProcessSample
	 */
	public List getProcesses() {
		return m_processes;
	}
}
