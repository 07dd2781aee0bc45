/*
 * Callback contract for reporting progress in work units, checking for cancellation, and logging
 * messages with a severity.
 */
package com.lansatra.mc.flightrecorder.spi;

public interface IProgressMonitor {
	
	public boolean cancel();
	public void beginTask(int workUnits, String message);
	public void endTask();
	public void doWork(int workUnits);
	public void done();

	public void log(Severity severity, String message, Throwable cause);
}
