package com.lansatra.mc.flightrecorder.api;

/**
 * Abstract class to monitor a progress.
 */
public abstract class ProgressMonitor {

	/**
	 * Severity levels for log, listed from most to least serious.
	 */
	public enum SEVERITY {
		SEVERE, WARNING, INFO
	}

	/**
	 * Checks if <code>cancel</code> was called.
	 * @return true if <code>cancel</code> was called; false otherwise.
	 */
	public abstract boolean cancel();

	/**
	 * @param units
	 *            the number of units in the job
	 * @param name
	 *            the UI representable name for current work
	 */
	public abstract void beginTask(int units, String name);

	/**
	 * Ends the job.
	 */
	public abstract void endTask();

	/**
	 * Does n amount more work. If n is zero - just reports the progress.
	 * 
	 * @param units
	 *            the number of units of work to be done
	 */
	public abstract void doWork(int units);

	/**
	 * Reports that the job has completed.
	 */
	public abstract void done();

	/**
	 * Records a message at the given severity together with a throwable.
	 */
	public abstract void log(SEVERITY severity, String message, Throwable throwable);
}
