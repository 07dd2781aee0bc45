package com.lansatra.mc.rjmx.subscription.storage;

import com.lansatra.mc.rjmx.subscription.storage.internal.SoftRefFIFOCache;

import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The event buffer behind BufferingAttributeStorage. (In this package because the pom keeps the
 * storage.internal tests of a newer rjmx version out of the build.)
 */
public class SoftRefFIFOCacheTest extends TestCase {

	public void testSizeAndIterationIncludeSoftBlock() {
		SoftRefFIFOCache cache = new SoftRefFIFOCache(2, 2);
		for (int i = 1; i <= 5; i++) {
			cache.add(Integer.valueOf(i));
		}
		// The block [1, 2] is now soft and the newest hard block [5] is not full.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), new ArrayList(cache));
	}

	public void testPropagatorThreadDoesNotKeepJvmAlive() {
		SoftRefFIFOCache cache = new SoftRefFIFOCache(2, 1);
		for (int i = 1; i <= 5; i++) {
			cache.add(Integer.valueOf(i));
		}
		// A block has been made soft, so the thread that waits for cleared blocks runs.
		int propagators = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("SoftRefCachePropagator".equals(t.getName())) { //$NON-NLS-1$
				assertTrue(t.isDaemon());
				propagators++;
			}
		}
		assertTrue(propagators > 0);
	}
}
