/*
 * A progress monitor that ignores every call and never requests cancellation. Use it where no
 * progress output is wanted.
 */
package com.lansatra.mc.flightrecorder.util;

import com.lansatra.mc.flightrecorder.spi.IProgressMonitor;
import com.lansatra.mc.flightrecorder.spi.Severity;

public final class SilentProgressMonitor implements IProgressMonitor {

	public SilentProgressMonitor() {
		super();
	}

	public void beginTask(int workUnits, String message) {
	}

	public boolean cancel() {
		return false;
	}

	public void doWork(int workUnits) {
	}

	public void done() {
	}

	public void endTask() {
	}

	public void log(Severity severity, String message, Throwable cause) {
	}
}
