package com.lansatra.console.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SoftRefFIFOCacheTest {

	@Test
	public void sizeAndIterationIncludeSoftBlock() {
		SoftRefFIFOCache cache = new SoftRefFIFOCache(2, 2);
		for (int i = 1; i <= 5; i++) {
			cache.add(Integer.valueOf(i));
		}
		// The block [1, 2] is now soft and the newest hard block [5] is not full.
		assertEquals(new ArrayList(Arrays.asList(1, 2, 3, 4, 5)), new ArrayList(cache));
	}
}
