/*
 * Reports progress as text. Task start lines, end lines and dots go to a replaceable stream,
 * standard output by default, while log messages always go to standard error.
 */
package com.lansatra.mc.flightrecorder.api;

import java.io.PrintStream;

public class PrintStreamProgressMonitor extends ProgressMonitor {

	private PrintStream m_stream = System.out;
	private PrintStream m_errorStream = System.err;

	/**
	 * Cancellation is never honored.
	 */
	public boolean cancel() {
		return false;
	}

	public void setPrintStream(PrintStream stream) {
		m_stream = stream;
	}

	public void endTask() {
		// The leading newline ends the line of dots printed by doWork.
		m_stream.println("\nTask finished!");
	}

	/**
	 * One dot per work unit, with no line break.
	 */
	public void doWork(int work) {
		for (int n = 0; n < work; n++) {
			m_stream.print(".");
		}
	}

	public void done() {
		m_stream.println("Done!");
	}

	public void beginTask(int workUnits, String name) {
		// workUnits is ignored, so only the name is printed.
		m_stream.println("Begin task: " + name);
	}

	@Override
	public void log(SEVERITY severity, String message, Throwable throwable) {
		// Severity and throwable are dropped, so only the message text is printed.
		m_errorStream.println(message);		
	}

}
