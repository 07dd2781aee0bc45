package com.lansatra.mc.flightrecorder.api;

/**
 * Silent implementation of {@link ProgressMonitor}.
 */
public class SilentProgressMonitor extends ProgressMonitor {

	/**
	 * Every callback is ignored.
	 */
	@Override
	public void beginTask(int units, String name) {
		// left empty
	}

	/**
	 * Never reports cancellation, so callers polling it never stop early.
	 */
	@Override
	public boolean cancel() {
		return false;
	}

	@Override
	public void doWork(int units) {
		// left empty
	}

	@Override
	public void done() {
		// left empty
	}

	@Override
	public void endTask() {
		// left empty
	}

	@Override
	public void log(SEVERITY severity, String message, Throwable throwable) {
		// left empty		
	}
}
