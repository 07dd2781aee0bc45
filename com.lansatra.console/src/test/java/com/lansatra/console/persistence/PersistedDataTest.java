package com.lansatra.console.persistence;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lansatra.console.attribute.AttributeName;

public class PersistedDataTest {

	@Test
	public void eventsInOneLaterPixelAreCoalesced() throws Exception {
		AttributeName name = new AttributeName("java.lang:type=Memory", "HeapMemoryUsage");
		PersistedData data = new PersistedData(0, 100, 10);
		data.coalesceAndAddEvent(new PersistedEvent(name, 11, Integer.valueOf(1)));
		data.coalesceAndAddEvent(new PersistedEvent(name, 12, Integer.valueOf(2)));
		data.coalesceAndAddEvent(new PersistedEvent(name, 13, Integer.valueOf(3)));
		data.finishWriting();
		// Pixel 1 keeps its first/lowest (11) and its last/highest (13) event.
		assertEquals(2, data.getAttributeEvents(name).size());
	}
}
