/*
 * Checks that a time window lying strictly between two buffered events returns nothing.
 */
package com.lansatra.console.attribute.storage;

import com.lansatra.console.attribute.AttributeEvent;

import junit.framework.TestCase;

/**
 * Time window queries on the in-memory event buffer.
 */
public class BufferingAttributeStorageTest extends TestCase {

	public void testWindowBeforeNextEventIsEmpty() {
		BufferingAttributeStorage storage = new BufferingAttributeStorage();
		storage.addAttributeEvent(new AttributeEvent(null, 100, Integer.valueOf(1)));
		storage.addAttributeEvent(new AttributeEvent(null, 500, Integer.valueOf(2)));
		// Events sit at times 100 and 500, so the window from 200 to 400 holds neither of them.
		assertTrue(storage.getAttributeEvents(200, 400, null).isEmpty());
	}
}
