/*
 * Tests that a BufferingAttributeStorage gives back the events fed to it, looked up by time
 * window. Events go in through the value listener that AttributeStorageTestToolkit takes from the
 * storage. They are read back by draining the storage's range iterator into a list, and each test
 * starts from a fresh storage made in setUp.
 */
package com.lansatra.mc.rjmx.persistence.internal;

import com.lansatra.mc.rjmx.subscription.MRIValueEvent;
import com.lansatra.mc.rjmx.subscription.internal.DummyAttributeSubscription;
import com.lansatra.mc.rjmx.subscription.storage.internal.AttributeStorageTestToolkit;
import com.lansatra.mc.rjmx.subscription.storage.internal.BufferingAttributeStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

public class BufferingAspectStorageTest extends TestCase {

    /**
     * Recreated before every test and dropped after it, so no events carry over between tests.
     */
    private BufferingAttributeStorage m_storage;

    public BufferingAspectStorageTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        m_storage = new BufferingAttributeStorage(3);

    }

    protected void tearDown() throws Exception {
        super.tearDown();
        m_storage = null;
    }

    /**
     * Collects, in iteration order, every event the storage's iterator yields for from..to. The
     * tests expect both bounds to be inclusive, so a window of 1000..1000 returns the event
     * stamped 1000.
     */
    List<MRIValueEvent> getAttributeValueEvents(
            BufferingAttributeStorage storage, long from, long to) {
        ArrayList<MRIValueEvent> list = new ArrayList<>();
        Iterator<MRIValueEvent> it = storage.iterator(from, to);
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }

    public void testAddSingleValue() throws Exception {

        MRIValueEvent newEvent = createEvent(1000, 0);
        AttributeStorageTestToolkit.getAttributeValueListener(m_storage)
                .valueChanged(newEvent);

        assertTrue("Didn't retrieve the all aspects list correctly.",
                getAttributeValueEvents(m_storage, 1000, 1000).size() == 1);
        // Compared with ==, so the storage must return the very instance that was passed to
        // valueChanged.
        assertTrue("Didn't retrieve the all aspects list correctly.",
                getAttributeValueEvents(m_storage, 1000, 1000).get(0) == newEvent);
    }

    public void testAddAndReadMultipleValues() throws Exception {

        MRIValueEvent[] events = new MRIValueEvent[] { createEvent(1000, 1),
                createEvent(2000, 2), createEvent(3000, 3) };

        for (MRIValueEvent event : events) {
            AttributeStorageTestToolkit.getAttributeValueListener(m_storage)
                    .valueChanged(event);
        }

        assertTrue("Error getting all events!",
                getAttributeValueEvents(m_storage, 1000, 3000).size() == 3);
        assertTrue("Error getting first event!",
                getAttributeValueEvents(m_storage, 1000, 1000).get(0) == events[0]);
        assertTrue("Error getting last event!",
                getAttributeValueEvents(m_storage, 3000, 3000).get(0) == events[2]);
        // With events at 1000, 2000 and 3000, the window 1500..3500 skips the first event and must
        // return the 2000 event, then the 3000 one.
        assertTrue(
                "Error getting events from time range!",
                getAttributeValueEvents(m_storage, 1500, 3500).size() == 2
                        && getAttributeValueEvents(m_storage, 1500, 3500).get(
                                0) == events[1]
                        && getAttributeValueEvents(m_storage, 1500, 3500).get(
                                1) == events[2]);
    }

    private MRIValueEvent createEvent(long time, long val) throws Exception {
        // A new dummy subscription is built for each event; its MRI and connection handle label
        // the event, and val is boxed as a Long payload.
        DummyAttributeSubscription subs = new DummyAttributeSubscription(null);
        return new MRIValueEvent(subs.getMRIMetaData().getMRI(),
                subs.getConnectionHandle(), time, new Long(val));
    }

}
