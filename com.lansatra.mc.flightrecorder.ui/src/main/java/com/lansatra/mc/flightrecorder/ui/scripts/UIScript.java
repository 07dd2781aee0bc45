/*
 * Plays a script one command line at a time on the SWT display thread and writes each command's
 * output to a UTF-8 file. After start, run schedules timer callbacks on the display. A line runs
 * only after the Eclipse job manager has been idle for several consecutive checks, so a command
 * never starts while background jobs are busy. When the lines run out, the output is closed,
 * wrapped as the result, and the latch is released for waitForScriptToComplete.
 */
package com.lansatra.mc.flightrecorder.ui.scripts;

import com.lansatra.mc.commands.CommandsPlugin;
import com.lansatra.mc.common.io.FileResource;
import com.lansatra.mc.common.io.IOResource;
import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.flightrecorder.ui.FlightRecorderUI;
import com.lansatra.mc.ui.misc.DisplayToolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

@SuppressWarnings("restriction")
public final class UIScript extends Thread {

	/**
	 * Idle checks are counted down from this value; starting at 3, a line runs on the fourth idle
	 * check in a row.
	 */
	private static final int CALM_DOWN_FROM_ASYNC_COUNT = 3;
	private static final int TIME_STEP = 100;

	private final CountDownLatch m_countDownLatch;
	private final Iterator<String> m_sourceLinesIterator;
	private final Display m_display;
	private final PrintStream m_output;
	private final File m_outputFile;
	private volatile IOResource m_result;
	private volatile boolean m_keepAlive = true;

	public UIScript(Display display, IOResource scriptResource, File outputFile) throws IOException {
		m_display = display;
		m_sourceLinesIterator = IOToolkit.loadFromStream(scriptResource.open()).iterator();
		m_countDownLatch = new CountDownLatch(1);
		m_outputFile = outputFile;
		m_output = new PrintStream(new FileOutputStream(outputFile), false, "UTF-8");
	}

	@Override
	public void run() {
		if (m_keepAlive) {
			waitForCalmDownAndThenExecute(CALM_DOWN_FROM_ASYNC_COUNT);
			return;
		}
		throw new RuntimeException("You must create a new UIScript test if you want to execute the same test several times");
	}

	public IOResource getResult() {
		return m_result;
	}

	public void waitForScriptToComplete(long timeout, TimeUnit unit) throws InterruptedException {
		if (!m_countDownLatch.await(timeout, unit)) {
			FlightRecorderUI.getDefault().getLogger()
					.warning(String.format("The script did not finish before the timeout (%d).", timeout));
		}
		// Clearing the flag stops further callbacks from being scheduled after a timeout and makes
		// a second run of this thread throw.
		m_keepAlive = false;
		m_output.close();
	}

	/**
	 * Each call schedules one check TIME_STEP ms later, and a busy job manager resets the
	 * countdown. Idle checks proceed 3, 2, 1, 0, so a line runs at least about 400 ms after the
	 * last busy moment.
	 */
	void waitForCalmDownAndThenExecute(final int iteration) {
		if (m_keepAlive) {
			DisplayToolkit.safeTimerExec(m_display, TIME_STEP, new Runnable() {
				public void run() {
					if (!Job.getJobManager().isIdle()) {
						waitForCalmDownAndThenExecute(CALM_DOWN_FROM_ASYNC_COUNT);
					} else if (iteration == 0) {
						if (executeNextLine()) {
							waitForCalmDownAndThenExecute(CALM_DOWN_FROM_ASYNC_COUNT);
						}
					} else {
						waitForCalmDownAndThenExecute(iteration - 1);
					}
				}
			});
		}
	}

	// Returns true if a line was executed, false when the script is finished.
	private boolean executeNextLine() {
		if (m_sourceLinesIterator.hasNext()) {
			String line = m_sourceLinesIterator.next();
			try {
				// A ParseException writes its stack trace into the output and the script
				// continues, so errors become part of the compared printout.
				CommandsPlugin.getDefault().execute(line, m_output);
			} catch (ParseException e) {
				e.printStackTrace(m_output);
			}
			return true;
		} else {
			m_output.close();
			m_result = new FileResource(m_outputFile);
			m_countDownLatch.countDown();
			return false;
		}
	}
}
