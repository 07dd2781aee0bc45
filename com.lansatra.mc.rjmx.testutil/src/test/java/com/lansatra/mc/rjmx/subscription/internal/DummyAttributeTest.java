/*
 * JUnit 3 test that registers itself and a storage-backed listener on a
 * DummyAttributeSubscription, fires events directly and checks what arrives. setUp runs before
 * each test method, so every test starts with a new subscription, a new storage and a zero count.
 * valueChanged is the callback that sets the fired flag and counts deliveries.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IMRIValueListener;
import com.lansatra.mc.rjmx.subscription.MRIValueEvent;
import com.lansatra.mc.rjmx.subscription.storage.internal.AttributeStorageTestToolkit;
import com.lansatra.mc.rjmx.subscription.storage.internal.SingleValueAttributeStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

/**
 * Tests that DummyAttributeSubscription fires its events to listeners and storage.
 */
public class DummyAttributeTest extends TestCase implements IMRIValueListener {

	private DummyAttributeSubscription m_aspect;
	private SingleValueAttributeStorage m_storage;
	private boolean m_hasFired = false;
	private int m_fireCount = 0;

	public DummyAttributeTest(String s) {
		super(s);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		FileMRIMetaDataDB manager = new FileMRIMetaDataDB();
		manager.initializeFromXml(null);
		m_aspect = new DummyAttributeSubscription(manager);
		m_aspect.addAttributeValueListener(this);
		m_storage = new SingleValueAttributeStorage();
		// The second listener feeds each fired event into the single-value storage that
		// testAddSingleValue reads back.
		m_aspect.addAttributeValueListener(AttributeStorageTestToolkit.getAttributeValueListener(m_storage));
		m_fireCount = 0;
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		m_aspect.removeAttributeValueListener(AttributeStorageTestToolkit.getAttributeValueListener(m_storage));
		m_storage = null;
		m_aspect.removeAttributeValueListener(this);
		m_aspect = null;
		m_fireCount = 0;
	}

	public void testAddSingleValue() {
		m_aspect.fireNewEvent();
		if (!m_hasFired) {
			fail("Dummy aspect didn't fire!");
		}
		// The comparison is by reference, so the storage must hold the very event object the
		// subscription fired, not a copy of it.
		assertTrue("Didn't receive the aspects.", getAttributeValueEvents(m_storage).get(0) == m_aspect
				.getLastMRIValueEvent());
	}

	/**
	 * Copies the storage iterator into a list so the test can index its first element.
	 */
	List<MRIValueEvent> getAttributeValueEvents(SingleValueAttributeStorage storage) {
		ArrayList<MRIValueEvent> list = new ArrayList<MRIValueEvent>();
		Iterator<MRIValueEvent> it = storage.iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}

	public void testAddAndReadMultipleValues() {
		for (int i = 0; i < 20; i++) {
			m_aspect.fireNewEvent();
		}
		assertTrue("Didn't fire all events correctly!", m_fireCount == 20);
	}

	public void testGeneratedEvents() {
		for (long i = 0; i < 20; i++) {
			m_aspect.fireNewEvent();
			// Values start at 1 and rise by one per fire, so after the event for loop index i the
			// value is i + 1; for example, it is 1 when i is 0.
			assertTrue("Didn't get the right value!",
					((Long) m_aspect.getLastMRIValueEvent().getValue()).longValue() == i + 1);
		}
		assertTrue("Didn't fire all events correctly!", m_fireCount == 20);
	}

	@Override
	public void valueChanged(MRIValueEvent event) {
		m_hasFired = true;
		m_fireCount++;
	}
}
