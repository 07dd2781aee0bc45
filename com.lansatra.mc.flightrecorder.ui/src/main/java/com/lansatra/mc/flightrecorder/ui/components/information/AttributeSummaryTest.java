package com.lansatra.mc.flightrecorder.ui.components.information;

import com.lansatra.mc.flightrecorder.ui.ComponentTest;

import java.io.IOException;
import java.util.Map;

/**
 * Test the model provides the expected values
 */
public abstract class AttributeSummaryTest extends ComponentTest {

    /**
     * Fetches the model value for a key in the XML attribute summary file.
     * Descendants must implement getComponentFileName() to identify the particular file in use.
     */
    @SuppressWarnings("unchecked")
    protected <T> T fetchModelValue(String key) throws IOException, InterruptedException {
        // The model is rebuilt from the descriptor file on every call, so each lookup sees a fresh
        // model.
        Map<String, Object> data = fetchModelData(componentDescriptorFile(getComponentFileName()),
                InformationModelBuilder.class);
        // The cast is unchecked because of erasure, so a type mismatch surfaces at the caller's
        // assignment. A missing key returns null.
        return (T) data.get(key);
    }

    protected abstract String getComponentFileName();
}
