package com.lansatra.mc.flightrecorder.ui.components.information;

import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.ui.MyEventGenerator;

import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Tests default attributes e.g. Start Timestamp, End Timestamp, Duration, Name, and custom attributes
 */
public class DefaultAndCustomAttributeTest extends AttributeSummaryTest {
    private static final String COMPONENT_FILE_NAME = "myAttributeSummary2.xml";
    /**
     * Keys are the positions of the attributes in myAttributeSummary2.xml: two default attributes,
     * then the custom one.
     */
    private static final String DEFAULT_ATTRIBUTE1_KEY = "0";
    private static final String DEFAULT_ATTRIBUTE2_KEY = "1";
    private static final String CUSTOM_ATTRIBUTE_KEY = "2";

    /**
     * Tests the first chosen default attribute is end timestamp.
     */
    public void xtestFirstDefaultAttribute() throws IOException, InterruptedException {
        // Unboxing throws NullPointerException if the model has no value for this key.
        long endTime = (Long) fetchModelValue(DEFAULT_ATTRIBUTE1_KEY);
        // Events are instantaneous, so the first event's single timestamp serves as its end time.
        long expectedEndTime = getEventNanoTimestamps().get(0);
        assertEquals(expectedEndTime, endTime);
    }

    /**
     * Tests the second chosen default attribute is event type.
     */
    public void testSecondDefaultAttribute() throws IOException, InterruptedException {
        IEventType eventType = fetchModelValue(DEFAULT_ATTRIBUTE2_KEY);
        assertEquals("MyEvent", eventType.getName());
    }

    /**
     * Tests the custom attribute setup on fooValues is the average
     */
    public void testCustomAttribute() throws IOException, InterruptedException {
        // The custom attribute is expected to average fooValue, so it must match the generator's
        // average exactly as a Double.
        Double averageFoo = fetchModelValue(CUSTOM_ATTRIBUTE_KEY);
        assertEquals(MyEventGenerator.averageFooValue(), averageFoo);
    }

    /**
     * @see com.lansatra.mc.flightrecorder.ui.components.information.AttributeSummaryTest#getComponentFileName()
     */
    @Override
    protected String getComponentFileName() {
        return COMPONENT_FILE_NAME;
    }

    /**
     * Builds a suite containing the tests of this class.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite("");
        suite.addTestSuite(DefaultAndCustomAttributeTest.class);
        return suite;
    }

}
