/*
 * Checks the aggregates built by InformationModelBuilder from myAttributeSummary1.xml against
 * values computed by MyEventGenerator. Each test reads one value by its string key through the
 * inherited fetchModelValue, which rebuilds the model from the file named by getComponentFileName
 * on every call. JUnit 3 runs only public methods whose names start with "test", so the xtest
 * methods are skipped.
 */
package com.lansatra.mc.flightrecorder.ui.components.information;

import com.lansatra.mc.flightrecorder.ui.MyEventGenerator;

import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Tests the different keys of the model: average, maximum, minimum, sum, lastMinusFirst, firstValue, lastValue, count
 */
public class AggregatorTest extends AttributeSummaryTest {
    /**
     * getComponentFileName returns this name, and the base class loads it for every fetch.
     */
    private static final String COMPONENT_FILE_NAME = "myAttributeSummary1.xml";

    // TODO get the values for other keys
    enum AttributeId {
        /**
         * The keys are the strings "0" to "7" in declaration order. A key absent from the model
         * map makes fetchModelValue return null.
         */
        AVERAGE("0"), MAXIMUM("1"), MINIMUM("2"), SUM("3"), LAST_MINUS_FIRST("4"), FIRST("5"), LAST("6"), COUNT("7");

        String valueKey;

        AttributeId(String valueKey) {
            this.valueKey = valueKey;
        }

        String getValueKey() {
            return valueKey;
        }
    }

    public void testAverage() throws InterruptedException, IOException {
        // The type parameter is inferred as Double from the assignment, so a value of another type
        // stored in the model fails with ClassCastException here.
        Double average = fetchModelValue(AttributeId.AVERAGE.getValueKey());
        assertEquals(MyEventGenerator.averageFooValue(), average);
    }

    public void testMaximum() throws InterruptedException, IOException {
        Double maximum = fetchModelValue(AttributeId.MAXIMUM.getValueKey());
        assertEquals(MyEventGenerator.maximumFooValue(), maximum);
    }

    public void testMinimum() throws InterruptedException, IOException {
        Double minimum = fetchModelValue(AttributeId.MINIMUM.getValueKey());
        assertEquals(MyEventGenerator.minimumFooValue(), minimum);

    }

    /**
     * The xtest prefix keeps this test from running.
     */
    public void xtestSum() throws InterruptedException, IOException {
        Double sum = fetchModelValue(AttributeId.SUM.getValueKey());
        assertEquals(MyEventGenerator.sumFooValues(), sum);
    }

    public void xtestLastMinusFirst() throws IOException, InterruptedException {
        // The value is cast to Integer and then unboxed, so a null model value throws
        // NullPointerException rather than failing the assertion.
        int lastMinumFirst = (Integer) fetchModelValue(AttributeId.LAST_MINUS_FIRST.getValueKey());
        assertEquals(MyEventGenerator.lastMinusFirstFooValue(), lastMinumFirst);
    }

    public void xtestFirstValue() throws IOException, InterruptedException {
        int first = (Integer) fetchModelValue(AttributeId.FIRST.getValueKey());
        assertEquals(MyEventGenerator.firstFooValue(), first);
    }

    public void xtestLastValue() throws IOException, InterruptedException {
        int last = (Integer) fetchModelValue(AttributeId.LAST.getValueKey());
        assertEquals(MyEventGenerator.lastFooValue(), last);
    }

    public void xtestCount() throws IOException, InterruptedException {
        // The count is stored as a Long. The expected size is widened to long so that
        // assertEquals(long, long) is used.
        long count = (Long) fetchModelValue(AttributeId.COUNT.getValueKey());
        assertEquals((long) MyEventGenerator.getEventFooValues().size(), count);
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
        // addTestSuite collects only the test-prefixed methods, so the suite leaves out the xtest
        // ones too.
        TestSuite suite = new TestSuite("");
        suite.addTestSuite(AggregatorTest.class);
        return suite;
    }
}
