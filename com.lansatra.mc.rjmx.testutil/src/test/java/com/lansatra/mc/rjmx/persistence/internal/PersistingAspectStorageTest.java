/*
 * Tests the round trip of attribute events through disk persistence. A PersistentDataAggregator
 * writes events for one subscription into a temporary directory, and PersistenceReadManager
 * instances read them back by that server's GUID. Each test enables persistence for the
 * subscription's metadata, adds events and closes the aggregator, and only then reads the
 * persisted time range and the events inside chosen windows. tearDown clears the directory between
 * tests.
 */
package com.lansatra.mc.rjmx.persistence.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.subscription.MRIValueEvent;
import com.lansatra.mc.rjmx.subscription.internal.DummyAttributeSubscription;
import com.lansatra.mc.rjmx.subscription.internal.Range;

import java.io.File;

import junit.framework.TestCase;

public class PersistingAspectStorageTest extends TestCase {

    /**
     * Supplies the MRI, metadata and connection handle for every event in this class, so all
     * events share one attribute.
     */
    private DummyAttributeSubscription m_attributeSubscription;
    /**
     * Persistence configuration that points at the temporary directory; the aggregator and every
     * read manager take their location from it.
     */
    private PersistenceSettings settings;

    /**
     * Constructor for PersistingAspectStorageTest.
     * 
     * @param name
     */
    public PersistingAspectStorageTest(String name) {
        super(name);
    }

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        // Starts from the default settings named after this class, then moves storage to a persist
        // folder under java.io.tmpdir.
        settings = new PersistenceSettings(PersistenceSettings
                .createDefaultPersistanceSettings((PersistingAspectStorageTest.class
                        .getSimpleName())));
        settings.setPersistenceDirectory(new File(System
                .getProperty("java.io.tmpdir"), "persist"));

        m_attributeSubscription = new DummyAttributeSubscription(null);
    }

    protected void tearDown() throws Exception {
        super.tearDown();
        // Files are removed first because File.delete removes a directory only once it is empty;
        // only direct entries of the directory are deleted.
        for (File file : settings.getPersistenceDirectory().listFiles()) {
            file.delete();
        }
        settings.getPersistenceDirectory().delete();
    }

    public void testAddSingleValue() throws Exception {
        MRIValueEvent newEvent = createEvent(1000, 0);
        // The read managers are keyed by this GUID of the dummy server descriptor, while the
        // aggregator is given the whole connection handle.
        String serverGuid = m_attributeSubscription.getConnectionHandle()
                .getServerDescriptor().getGUID();
        PersistentDataAggregator aggregator = new PersistentDataAggregator(
                m_attributeSubscription.getConnectionHandle(), settings);
        // Persistence is enabled for this attribute's metadata before the event is added.
        aggregator.setPersistenceEnabled(
                m_attributeSubscription.getMRIMetaData(), true);
        aggregator.addAttributeEvent(newEvent);
        // Reading starts only after close, so every assertion below checks what the aggregator has
        // left in the directory once closed.
        aggregator.close();

        // With a single event at 1000, the persisted range collapses to 1000..1000, so both ends
        // are checked against that timestamp.
        Range persistedRange = new PersistenceReadManager(serverGuid, settings
                .getPersistenceDirectory()).readPersistedRange();
        assertTrue(
                "The minimum range value should have been 1000, was: "
                        + persistedRange.getMinValue().longValue(),
                persistedRange.getMinValue().longValue() == 1000);
        assertTrue(
                "The maximum range value should have been 1000, was: "
                        + persistedRange.getMaxValue().longValue(),
                persistedRange.getMaxValue().longValue() == 1000);

        // A fresh read manager reads the window 1000..1000. The result must hold exactly one MRI,
        // the one the event was created with.
        PersistedData data = new PersistenceReadManager(serverGuid, settings
                .getPersistenceDirectory()).readPersistedData(1000, 1000, 1);

        assertTrue("Read data did not contain one attribute name.", data
                .getAttributeDescriptorSet().size() == 1);
        MRI readDescriptor = data.getAttributeDescriptorSet().iterator().next();
        assertTrue("Data set did not contain the written attribute name.",
                readDescriptor.equals(m_attributeSubscription
                        .getMRIMetaData().getMRI()));

        assertTrue("Didn't retrieve the attribute list correctly.", data
                .getAttributeEvents(readDescriptor).size() == 1);
        // Attribute and value are compared with assertEquals, not by identity as in the buffering
        // test; the timestamp is compared as a primitive long.
        assertEquals("Didn't retrieve the all aspects list correctly.",
                newEvent.getSubscriptionAttribute(), data
                        .getAttributeEvents(readDescriptor).get(0)
                        .getSubscriptionAttribute());
        assertEquals("Didn't retrieve the all aspects list correctly.",
                newEvent.getValue(), data.getAttributeEvents(readDescriptor)
                        .get(0).getValue());
        assertTrue("Didn't retrieve the all aspects list correctly.",
                newEvent.getTimestamp() == data
                        .getAttributeEvents(readDescriptor).get(0)
                        .getTimestamp());
    }

    public void testAddNullValue() throws Exception {
        String serverGuid = m_attributeSubscription.getConnectionHandle()
                .getServerDescriptor().getGUID();
        // Built directly rather than through createEvent, so the value can be null while the MRI,
        // handle and timestamp 1000 stay as usual.
        MRIValueEvent newEvent = new MRIValueEvent(m_attributeSubscription
                .getMRIMetaData().getMRI(), m_attributeSubscription
                .getConnectionHandle(), 1000, null);
        PersistentDataAggregator aggregator = new PersistentDataAggregator(
                m_attributeSubscription.getConnectionHandle(), settings);
        aggregator.setPersistenceEnabled(
                m_attributeSubscription.getMRIMetaData(), true);
        aggregator.addAttributeEvent(newEvent);
        aggregator.close();

        Range persistedRange = new PersistenceReadManager(serverGuid, settings
                .getPersistenceDirectory()).readPersistedRange();
        // A null value must still count as persisted data: the range must exist and span exactly
        // 1000..1000.
        assertTrue(
                "Did not find any persisted data when only a null value had been written.",
                persistedRange != null);
        assertTrue(
                "The minimum range value should have been 1000, was: "
                        + persistedRange.getMinValue().longValue(),
                persistedRange.getMinValue().longValue() == 1000);
        assertTrue(
                "The maximum range value should have been 1000, was: "
                        + persistedRange.getMaxValue().longValue(),
                persistedRange.getMaxValue().longValue() == 1000);
    }

    public void testAddAndReadMultipleValues() throws Exception {
        String serverGuid = m_attributeSubscription.getConnectionHandle()
                .getServerDescriptor().getGUID();
        // Three events at 1000, 2000 and 3000 with values 1, 2 and 3, all on the same MRI because
        // createEvent uses the shared subscription.
        MRIValueEvent[] events = new MRIValueEvent[] { createEvent(1000, 1),
                createEvent(2000, 2), createEvent(3000, 3) };

        PersistentDataAggregator aggregator = new PersistentDataAggregator(
                m_attributeSubscription.getConnectionHandle(), settings);
        aggregator.setPersistenceEnabled(
                m_attributeSubscription.getMRIMetaData(), true);
        for (MRIValueEvent event : events) {
            aggregator.addAttributeEvent(event);
        }
        aggregator.close();

        // The expected range is 1000..3000, the earliest and latest timestamps written.
        Range persistedRange = new PersistenceReadManager(serverGuid, settings
                .getPersistenceDirectory()).readPersistedRange();
        PersistedData data = new PersistenceReadManager(serverGuid, settings
                .getPersistenceDirectory()).readPersistedData(1000, 3000, 1);

        assertTrue(
                "The minimum range value should have been 1000, was: "
                        + persistedRange.getMinValue().longValue(),
                persistedRange.getMinValue().longValue() == 1000);
        assertTrue(
                "The maximum range value should have been 1000, was: "
                        + persistedRange.getMaxValue().longValue(),
                persistedRange.getMaxValue().longValue() == 3000);

        // Events are looked up under DummyAttributeSubscription.INFO's MRI, which the test expects
        // to equal the MRI the events were created with.
        assertTrue(
                "Error getting all events!",
                data
                        .getAttributeEvents(
                                DummyAttributeSubscription.INFO.getMRI())
                        .size() == 3);

        // Each window gets its own read manager. The single-point windows 1000..1000 and
        // 3000..3000 must return the first value and the last value.
        data = new PersistenceReadManager(serverGuid, settings
                .getPersistenceDirectory()).readPersistedData(1000, 1000, 1);
        assertEquals(
                "Error getting first event!",
                events[0].getValue(),
                data
                        .getAttributeEvents(
                                DummyAttributeSubscription.INFO.getMRI())
                        .get(0).getValue());

        data = new PersistenceReadManager(serverGuid, settings
                .getPersistenceDirectory()).readPersistedData(3000, 3000, 1);
        assertEquals(
                "Error getting last event!",
                events[2].getValue(),
                data
                        .getAttributeEvents(
                                DummyAttributeSubscription.INFO.getMRI())
                        .get(0).getValue());

        // The window 1500..3500 excludes the 1000 event and must return values 2 and 3, in that
        // order.
        data = new PersistenceReadManager(serverGuid, settings
                .getPersistenceDirectory()).readPersistedData(1500, 3500, 1);
        assertTrue(
                "Error getting events from time range!",
                data
                        .getAttributeEvents(
                                DummyAttributeSubscription.INFO.getMRI())
                        .size() == 2
                        && data
                                .getAttributeEvents(
                                        DummyAttributeSubscription.INFO.getMRI())
                                .get(0).getValue().equals(events[1].getValue())
                        && data
                                .getAttributeEvents(
                                        DummyAttributeSubscription.INFO.getMRI())
                                .get(1).getValue()
                                .equals(events[2].getValue()));
    }

    /**
     * Unlike the buffering test's helper, this one reuses the shared subscription, so events
     * differ only in time and value.
     */
    private MRIValueEvent createEvent(long time, long val) {
        return new MRIValueEvent(m_attributeSubscription.getMRIMetaData()
                .getMRI(), m_attributeSubscription.getConnectionHandle(), time,
                new Long(val));
    }
}
