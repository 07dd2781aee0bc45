/*
 * Checks that a stop followed by a new start, issued while a profiling pass is blocked, does not
 * leave the first polling thread running.
 */
package com.lansatra.mc.console.ui.profiler.common;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import junit.framework.TestCase;

public class ProfilerTest extends TestCase {

	public void testRestartWhileAPassRunsEndsTheOldPollingThread() throws Exception {
		final CountDownLatch inPass = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		Profiler profiler = new Profiler(new NotificationSystem()) {
			public void reset() {
			}

			protected boolean enableProfiling(Object object, boolean enable) {
				return false;
			}

			// Signals that the pass has begun, then blocks until released, so the stop and the new
			// start both happen while the first thread is inside profile.
			protected boolean profile(Object object) {
				inPass.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				return false;
			}

			public Collection getEnabledObjects() {
				return Collections.singleton("object"); //$NON-NLS-1$
			}
		};
		profiler.setPollingInterval(10);
		profiler.startProfiling();
		Thread first = profiler.m_pollingThread;
		inPass.await();
		profiler.stopProfiling();
		profiler.startProfiling();
		release.countDown();
		// By now m_keepAlive is true again, so the old thread can only exit because
		// m_pollingThread names the new thread at its next loop check. The join waits at most five
		// seconds for that.
		first.join(5000);
		try {
			assertFalse(first.isAlive());
		} finally {
			profiler.stopProfiling();
		}
	}
}
