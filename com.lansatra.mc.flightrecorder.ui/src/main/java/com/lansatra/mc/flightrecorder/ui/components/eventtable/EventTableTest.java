/*
 * Builds the list of events that ViewModelBuilder makes from the myEventTable.xml descriptor and
 * checks it row by row against the sample from MyEventGenerator. setUp runs before each test and
 * fills three lists. The tests compare the row count, start and end timestamps, duration and
 * fooValue of each row.
 */
package com.lansatra.mc.flightrecorder.ui.components.eventtable;

import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;
import com.lansatra.mc.flightrecorder.ui.ComponentTest;
import com.lansatra.mc.flightrecorder.ui.MyEventGenerator;
import com.lansatra.mc.flightrecorder.ui.ViewModelBuilder;

import java.io.IOException;
import java.util.List;

/**
 * Tests that a list of events built from a descriptor file matches the event sample
 */
public class EventTableTest extends ComponentTest {
    private static final String COMPONENT_FILE_NAME = "myEventTable.xml";
    private List<IEvent> tableEvents;
    private List<Integer> eventFooValues;
    private List<Long> eventNanoTimestamps;

    @SuppressWarnings("unchecked")
    @Override
    public void setUp() {
        super.setUp();
        try {
            // The unchecked cast of the generic result to List<IEvent> is why setUp suppresses
            // unchecked warnings.
            tableEvents = fetchModelData(componentDescriptorFile(COMPONENT_FILE_NAME), ViewModelBuilder.class);
            eventFooValues = MyEventGenerator.getEventFooValues();
            eventNanoTimestamps = getEventNanoTimestamps();
        } catch (Exception e) {
            // Any exception from the three fetches becomes a test failure, so no test runs with
            // null lists.
            fail("Could not get model data for table");
        }
    }

    public void testNumberOfEvents() throws IOException, InterruptedException {
        assertEquals(eventFooValues.size(), tableEvents.size());
    }

    public void testStartTimestamp() throws IOException, InterruptedException {
        // The loop is bounded by the expected list, so a shorter table throws
        // IndexOutOfBoundsException instead of failing an assertion; testNumberOfEvents reports
        // the count mismatch itself.
        for (int i = 0; i < eventNanoTimestamps.size(); i++) {
            // The primitive timestamp is boxed so that two Long objects are compared by equals.
            assertEquals("Start timestamps do not match for row number " + i, eventNanoTimestamps.get(i), new Long(
                    tableEvents.get(i).getStartTimestamp()));
        }
    }

    public void testEndTimestamp() throws IOException, InterruptedException {
        for (int i = 0; i < eventNanoTimestamps.size(); i++) {
            // End timestamps are checked against the same list as start timestamps, so every
            // sample event is expected to be instantaneous.
            assertEquals("End timestamps do not match for row number " + i, eventNanoTimestamps.get(i), new Long(
                    tableEvents.get(i).getEndTimestamp()));
        }
    }

    public void testDuration() throws IOException, InterruptedException {
        // Zero follows from start and end being equal for each row.
        long expectedDuration = 0;
        for (int i = 0; i < eventFooValues.size(); i++) {
            assertEquals("Durations do not match for row number " + i, expectedDuration, tableEvents.get(i)
                    .getDuration());
        }
    }

    public void testFooValue() throws IOException, InterruptedException {
        for (int i = 0; i < eventFooValues.size(); i++) {
            assertEquals("FooValues do not match for row number " + i, eventFooValues.get(i),
                    getEventProperty(tableEvents.get(i), "fooValue"));
        }
    }

    /**
     * Looks the field up through the event's own type. A value that is not an Integer throws
     * ClassCastException.
     */
    private Integer getEventProperty(IEvent event, String propertyIdentifier) {
        IEventType eventType = event.getEventType();
        IField retriever = eventType.getField(propertyIdentifier);
        Integer foos = (Integer) retriever.getValue(event);
        return foos.intValue();
    }
}
