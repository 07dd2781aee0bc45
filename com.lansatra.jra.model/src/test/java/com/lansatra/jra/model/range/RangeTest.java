package com.lansatra.jra.model.range;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A finite range cropped by the infinite range keeps its own duration.
 */
public class RangeTest {

	@Test
	public void testFiniteRangeCroppedByInfiniteRange() {
		assertEquals(10, new Range(10, 20).getDuration(IRange.INFINITE_RANGE));
	}
}
