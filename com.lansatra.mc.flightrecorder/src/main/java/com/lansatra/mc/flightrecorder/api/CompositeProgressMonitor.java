/*
 * Forwards every progress-monitor call to each registered child monitor, in the order the children
 * were added. The composite keeps no progress state of its own; children are managed through add
 * and remove.
 */
package com.lansatra.mc.flightrecorder.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeProgressMonitor extends ProgressMonitor {

	private final List<ProgressMonitor> m_childMonitors;

	public CompositeProgressMonitor() {
		m_childMonitors = new ArrayList<ProgressMonitor>();
	}

	public void beginTask(int workUnits, String description) {
		for (ProgressMonitor child : m_childMonitors) {
			child.beginTask(workUnits, description);
		}
	}

	public void doWork(int workUnits) {
		for (ProgressMonitor child : m_childMonitors) {
			child.doWork(workUnits);
		}
	}

	public void done() {
		for (ProgressMonitor child : m_childMonitors) {
			child.done();
		}

	}

	public void endTask() {
		for (ProgressMonitor child : m_childMonitors) {
			child.endTask();
		}
	}

	/**
	 * Asks every child, even after one has refused, and returns false if any refused; with no
	 * children it returns true.
	 */
	public boolean cancel() {
		boolean success = true;
		for (ProgressMonitor child : m_childMonitors) {
			if (child.cancel() == false) {
				success = false;
			}
		}
		return success;
	}

	/**
	 * The id is ignored. Adding the same monitor twice makes it receive every forwarded call
	 * twice.
	 */
	public void add(String id, ProgressMonitor monitor) {
		m_childMonitors.add(monitor);
	}

	public boolean remove(ProgressMonitor monitor) {
		return m_childMonitors.remove(monitor);
	}

	/**
	 * The view is read-only but live, so later add or remove calls show through it.
	 */
	public List<ProgressMonitor> getProgressMonitors() {
		return Collections
				.unmodifiableList(m_childMonitors);
	}

	@Override
	public void log(ProgressMonitor.SEVERITY severity, String message, Throwable throwable) {
		for (ProgressMonitor child : m_childMonitors) {
			child.log(severity, message, throwable);
		}
	}

}
