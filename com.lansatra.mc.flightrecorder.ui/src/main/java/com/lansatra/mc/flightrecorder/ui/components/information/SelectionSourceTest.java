package com.lansatra.mc.flightrecorder.ui.components.information;

import com.lansatra.mc.flightrecorder.ui.ComponentTest;

import java.io.IOException;
import java.util.Map;

/**
 * Tests that the drop down box providing readings of the data selection readings functions:
 * User selection, Whole selected range, piece of selected range
 */
public class SelectionSourceTest extends ComponentTest {
    /**
     * Descriptor read by assertExpectedValue for every selection-source check.
     */
    private static final String COMPONENT_FILE_NAME = "mc.flr.AttributeStatistics1.xml";

    public void testWholeSelectedRange() {
        fail("Not implemented yet");
    }

    public void testPartSelectedRange() {
        fail("Not implemented yet");
    }

    public void testUserSelection() throws IOException, InterruptedException {
        fail("Not implemented yet");
    }

    public void testEmptyUserSelection() throws IOException, InterruptedException {
        fail("Not implemented yet");
        assertExpectedValue("foo", 0);
    }
    /**
     * Fetches the model value for a key from inside the map passed back in model data
     * and asserts that it equals the expected value.
     */
    private <T> void assertExpectedValue(String valueKey, T expectedValue) throws IOException, InterruptedException {
        // The map is built afresh from the descriptor on each call.
        @SuppressWarnings("unchecked")
        Map<String, Object> data = fetchModelData(componentDescriptorFile(COMPONENT_FILE_NAME),
                InformationModelBuilder.class);
        @SuppressWarnings("unchecked")
        T returnedValue = (T) data.get(valueKey);
        // The comparison uses equals on boxed values, so an Integer 0 does not match a stored Long
        // 0.
        assertEquals(expectedValue, returnedValue);
    }
}
