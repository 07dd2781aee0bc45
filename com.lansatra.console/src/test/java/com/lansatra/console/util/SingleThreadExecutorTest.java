/*
 * Checks that a task throwing an exception does not stop the executor from running the task queued
 * after it.
 */
package com.lansatra.console.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SingleThreadExecutorTest {

	@Test
	public void taskAfterFailingTaskRuns() throws Exception {
		SingleThreadExecutor executor = new SingleThreadExecutor();
		final CountDownLatch ran = new CountDownLatch(1);
		executor.execute(new Runnable() {
			public void run() {
				throw new IllegalStateException("task failure");
			}
		});
		executor.execute(new Runnable() {
			public void run() {
				ran.countDown();
			}
		});
		// Waits up to ten seconds for the second task; if it never runs, await returns false and
		// the test fails.
		assertTrue(ran.await(10, TimeUnit.SECONDS));
	}
}
