/*
 * A progress monitor that prints text: a begin line, one dot per work unit, and finish lines. Log
 * messages go to standard error. Cancellation is never reported.
 */
package com.lansatra.mc.flightrecorder.util;

import com.lansatra.mc.flightrecorder.spi.IProgressMonitor;
import com.lansatra.mc.flightrecorder.spi.Severity;

import java.io.PrintStream;

public final class PrintStreamProgressMonitor implements IProgressMonitor{

	private PrintStream m_stream = System.out;	
	private PrintStream m_errorStream = System.err;	

	public boolean cancel() {
		return false;
	}
	
	/**
	 * Replaces only the progress stream; log messages still go to standard error.
	 */
	public void setPrintStream(PrintStream stream) {
		m_stream = stream;
	}

	public void endTask() {
		// The leading newline ends the run of dots printed by doWork.
		m_stream.println("\nTask finished!");
	}

	public void doWork(int work) {
		// One dot per unit, so zero or negative work prints nothing.
		for (int n = 0; n < work; n++) {
			m_stream.print(".");
		}
	}

	public void done() {
		m_stream.println("Done!");
	}

	public void beginTask(int workUnits, String message) {
		m_stream.println("Begin task: " + message);
	}

	/**
	 * Only the message is printed; severity and cause are not used.
	 */
	public void log(Severity severity, String message, Throwable cause) {
		m_errorStream.println(message);
	}
}
