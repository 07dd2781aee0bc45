package com.lansatra.mc.flightrecorder.ui.components.information;

import com.lansatra.mc.flightrecorder.ui.MyEventGenerator;

import java.io.IOException;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Tests that the time derivative option for an Aggregation attribute works, i.e the unit is the unit/s.
 * Changing the time derivative option from false to true changes the last minus first event reading into a rate value,
 * also shown in the units of the reading. Changing the same setting for an Average or Maximum value has no effect.
 */
public class TimeDerivativeTest extends AttributeSummaryTest {
    private static final String COMPONENT_FILE_NAME = "myAttributeSummary3.xml";

    public void testNothing() {
        // The tests below are disabled by their xtest prefix
    }

    /**
     * model key 0: last minus first option not checked
     */
    public void xtestOptionNotChecked() throws IOException, InterruptedException {
        Double delta = fetchModelValue("0");
        // intValue truncates the model's Double toward zero before comparing it with the
        // generator's integer delta.
        assertEquals(MyEventGenerator.lastMinusFirstFooValue(), delta.intValue());
    }

    /**
     * model key 1: last minus first option checked
     */
    public void xtestOptionChecked() throws IOException, InterruptedException {
        // The list is taken as chronological, so its first and last entries bound the time span of
        // the rate.
        List<Long> eventNanoTimestamps = getEventNanoTimestamps();
        long firstEventTime = eventNanoTimestamps.get(0);
        long lastEventTime = eventNanoTimestamps.get(eventNanoTimestamps.size() - 1);
        long timeDifferenceNanos = lastEventTime - firstEventTime;
        // Example: a delta of 10 over 2,500,000,000 ns gives 10 / 2.5 = 4.0 per second.
        Double timeDifferenceSeconds = nanosToSeconds(timeDifferenceNanos);
        Double expectedRate = (new Double(MyEventGenerator.lastMinusFirstFooValue())) / (timeDifferenceSeconds);
        Double rate = fetchModelValue("1");
        // The Doubles are compared for exact equality with no tolerance, so the model must compute
        // the same quotient.
        assertEquals(expectedRate, rate);
    }

    @Override
    /** @see com.lansatra.mc.flightrecorder.ui.components.information.AttributeSummaryTest#getComponentFileName() */
    protected String getComponentFileName() {
        return COMPONENT_FILE_NAME;
    }

    private Double nanosToSeconds(long nanos) {
        // Floating-point division keeps fractions of a second. If the first and last timestamps
        // are equal, the rate becomes infinity or NaN instead of throwing.
        return new Double(nanos) / 1000000000;
    }

    /** Builds a suite containing the tests of this class. */
    public static Test suite() {
        TestSuite suite = new TestSuite("");
        suite.addTestSuite(TimeDerivativeTest.class);
        return suite;
    }
}
