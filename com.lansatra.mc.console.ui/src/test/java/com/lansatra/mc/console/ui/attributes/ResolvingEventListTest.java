/*
 * Tests ResolvingEventList, which thins events that fall in the same pixel and rejects an event
 * older than the last one added.
 */
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;

import junit.framework.TestCase;

public class ResolvingEventListTest extends TestCase {
	private static final AttributeDescriptor ATTRIBUTE = new AttributeDescriptor("java.lang:type=Threading", //$NON-NLS-1$
			"ThreadCount"); //$NON-NLS-1$

	private static AttributeValueEvent event(long timestamp, double value) {
		return new AttributeValueEvent(ATTRIBUTE, null, timestamp, Double.valueOf(value));
	}

	public void testEventsOfOnePixelAreThinnedToTheExtremes() {
		// 5000 ms over 5000 pixels: one pixel per millisecond, so all these events share pixel 0.
		ResolvingEventList list = new ResolvingEventList(5000);
		double[] values = {5, 1, 9, 3, 4, 2};
		for (double value : values) {
			list.add(event(0, value));
		}
		// Six events in one pixel shrink to four. The checks below require the minimum 1 and the
		// maximum 9 to survive, and the last value added, 2, to sit at index 3.
		assertEquals(4, list.size());
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (Object e : list) {
			double value = ((Number) ((AttributeValueEvent) e).getValue()).doubleValue();
			min = Math.min(min, value);
			max = Math.max(max, value);
		}
		assertEquals(1.0, min);
		assertEquals(9.0, max);
		assertEquals(2.0, ((Number) ((AttributeValueEvent) list.get(3)).getValue()).doubleValue());
	}

	public void testOlderEventIsRejected() {
		ResolvingEventList list = new ResolvingEventList(5000);
		list.add(event(100, 1));
		try {
			list.add(event(99, 1));
			fail();
		} catch (IllegalArgumentException e) {
			// The rejected event must leave the list unchanged.
			assertEquals(1, list.size());
		}
	}
}
