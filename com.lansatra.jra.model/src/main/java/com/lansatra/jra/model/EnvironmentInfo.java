package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.ProcessSnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * The process lists taken on the recorded machine, in document order.
 */
public class EnvironmentInfo {

	private final List m_processSnapshots = new ArrayList();

	public void addProcessSnapshot(ProcessSnapshot snapshot) {
		m_processSnapshots.add(snapshot);
	}

	public List getProcessSnapshots() {
		return m_processSnapshots;
	}

	/**
	 * The first process list, or null when there is none.
	 */
	public ProcessSnapshot getProcessSampleAtStart() {
		return m_processSnapshots.isEmpty() ? null : (ProcessSnapshot) m_processSnapshots.get(0);
	}

	/**
	 * The last process list, or null when there are fewer than two (a single list is taken to be
	 * the start list).
	 */
	public ProcessSnapshot getProcessSampleAtEnd() {
		int size = m_processSnapshots.size();
		return size < 2 ? null : (ProcessSnapshot) m_processSnapshots.get(size - 1);
	}
}
