/*
 * Checks the UI model built from the test recording and the visibility rules used when drawing
 * thread lanes. Each test starts from a fresh model created in setUp. The helpers thread, level
 * and eventType look items up by name and throw AssertionError with the missing name, so a failed
 * lookup reads as a test failure. The visibility test shows the I/O lane turning invisible once
 * Socket read is hidden, while the reader thread turns invisible only when Lock wait is hidden as
 * well.
 */
package com.lansatra.mc.latency.ui.uimodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.latency.ui.TestRecording;

import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

/**
 * The model behind the latency graph: producers, levels and event types as the graph settings
 * view lists them, and a thread lane per level that is drawn while one of its event types is
 * shown.
 */
public class UIModelTest {

	private UIModel m_model;

	@Before
	public void setUp() throws Exception {
		m_model = TestRecording.createUIModel(TestRecording.load());
	}

	@Test
	public void testComponentsOfTheRecording() {
		UIProducer producer = (UIProducer) m_model.getUIComponents().getProducers().iterator().next();
		assertEquals("Test producer", producer.getName()); //$NON-NLS-1$
		// The two level types match the two lanes, I/O and Locks, listed for the reader thread
		// below.
		assertEquals(2, producer.getLevelTypes().size());
		assertEquals(2, m_model.getUIComponents().getThreads().size());
		UIThread reader = thread("reader"); //$NON-NLS-1$
		// lanes of a producer: highest level order first
		assertEquals("[I/O, Locks]", reader.getLevelInstances().toString()); //$NON-NLS-1$
	}

	@Test
	public void testHiddenEventTypesHideTheirLanes() {
		VisibilityVisitor visibility = new VisibilityVisitor();
		UIThread reader = thread("reader"); //$NON-NLS-1$
		UILevelInstance io = level(reader, "I/O"); //$NON-NLS-1$
		assertTrue(visibility.visit(io));

		eventType("Socket read").setVisible(false); //$NON-NLS-1$
		// VisibilityVisitor caches its answers, so after an event type's visibility changes the
		// cache must be cleared or visit returns the old result.
		visibility.clearCache();
		assertFalse(visibility.visit(io));
		// The reader thread stays visible because its Locks lane still shows an event type.
		assertTrue(visibility.visit(reader));

		eventType("Lock wait").setVisible(false); //$NON-NLS-1$
		visibility.clearCache();
		assertFalse(visibility.visit(reader));
	}

	private UIThread thread(String name) {
		for (Iterator it = m_model.getUIComponents().getThreads().iterator(); it.hasNext();) {
			UIThread thread = (UIThread) it.next();
			if (name.equals(thread.getThreadName())) {
				return thread;
			}
		}
		throw new AssertionError(name);
	}

	private static UILevelInstance level(UIThread thread, String name) {
		for (Iterator it = thread.getLevelInstances().iterator(); it.hasNext();) {
			UILevelInstance level = (UILevelInstance) it.next();
			if (name.equals(level.getLevelType().getName())) {
				return level;
			}
		}
		throw new AssertionError(name);
	}

	private UIEventType eventType(String name) {
		// Only the level types of the first producer are searched.
		UIProducer producer = (UIProducer) m_model.getUIComponents().getProducers().iterator().next();
		for (Iterator levels = producer.getLevelTypes().iterator(); levels.hasNext();) {
			for (Iterator it = ((UILevelType) levels.next()).getEventTypes().iterator(); it.hasNext();) {
				UIEventType type = (UIEventType) it.next();
				if (name.equals(type.getName())) {
					return type;
				}
			}
		}
		throw new AssertionError(name);
	}
}
