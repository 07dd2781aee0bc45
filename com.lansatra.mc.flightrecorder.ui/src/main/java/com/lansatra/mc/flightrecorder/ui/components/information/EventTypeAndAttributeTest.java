package com.lansatra.mc.flightrecorder.ui.components.information;

import com.lansatra.mc.flightrecorder.ui.ComponentTest;

/**
 * Tests showing the following in the Attribute Summary:
 * a single EventType and a single attribute
 * a single EventType and multiple attributes
 * multiple EventTypes and a single attribute
 * multiple EventTypes and multiple attributes
 */
public class EventTypeAndAttributeTest extends ComponentTest {
    /**
     * JUnit 3 runs every public method whose name starts with test, so each of these four is
     * reported as a failure.
     */
    public void testSingleEventTypeSingleAttribute() {
        fail("Not implemented yet");
    }

    public void testSingleEventTypeMultipleAttributes() {
        fail("Not implemented yet");
    }

    public void testMultipleEventTypesSingleAttribute() {
        fail("Not implemented yet");
    }

    public void testMultipleEventTypesMultipleAttributes() {
        fail("Not implemented yet");
    }
}
