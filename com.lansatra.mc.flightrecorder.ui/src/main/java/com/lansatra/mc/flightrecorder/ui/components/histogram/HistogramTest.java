package com.lansatra.mc.flightrecorder.ui.components.histogram;

import com.lansatra.mc.flightrecorder.ui.ComponentTest;
import com.lansatra.mc.flightrecorder.ui.MyEventGenerator;
import com.lansatra.mc.flightrecorder.ui.ViewModelBuilder;
import com.lansatra.mc.flightrecorder.ui.components.histogram.event.EventHistogramModel;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tests that a histogram built from a histogram descriptor matches the event sample
 */
public class HistogramTest extends ComponentTest {
    private static final String COMPONENT_FILE_NAME = "myEventHistogram.xml";
    private Collection<HistogramItem> histogramItems;
    List<Integer> fooValues;
    Set<Integer> distinctFooValues;

    @SuppressWarnings("unchecked")
    @Override
    public void setUp() {
        super.setUp();
        try {
            EventHistogramModel modelData = fetchModelData(componentDescriptorFile(COMPONENT_FILE_NAME),
                    ViewModelBuilder.class);
            histogramItems = modelData.getHistogramItems();
            fooValues = MyEventGenerator.getEventFooValues();
            distinctFooValues = distinctValues(fooValues);
        } catch (Exception e) {
            fail("Could not get model data for table");
        }
    }

    public void testNothing() {
        // The tests below are disabled by their xtest prefix
    }

    /**
     * JUnit 3 only runs public methods whose names start with test, so the xtest methods here are
     * skipped.
     */
    public void xtestNumberOfRows() {
        assertEquals(distinctFooValues.size(), histogramItems.size());
    }

    /**
     * Tests that each row has the correct data for the following columns: fooValue, sum, average (for fooValue),
     * count and proportion (of events with this fooValue)
     */
    public void xtestRowData() {
        // Each distinct value is removed once it is seen, so a second row with the same fooValue
        // fails the contains check.
        Set<Integer> unseenFooValues = new HashSet<Integer>(distinctFooValues);
        for (HistogramItem item : histogramItems) {
            Integer fooValue = (Integer) item.getValue(0);
            assertTrue(unseenFooValues.contains(fooValue));
            unseenFooValues.remove(fooValue);

            // Columns are read by position: 0 fooValue, 1 sum, 2 average, 3 count, 4 proportion.
            // assertEquals compares with equals, so each column must hold exactly Double or Long
            // as built below.
            assertEquals(sumFoosOfThisValue(fooValue, fooValues), item.getValue(1));
            assertEquals(averageFoosOfThisValue(fooValue, fooValues), item.getValue(2));
            assertEquals(countFoosOfThisValue(fooValue, fooValues), item.getValue(3));
            assertEquals(proportionFoosOfThisValue(fooValue, fooValues), item.getValue(4));
        }

        assertTrue("IHistogram did not contain one row per unique fooValue", unseenFooValues.isEmpty());
    }

    private Set<Integer> distinctValues(List<Integer> values) {
        return new HashSet<Integer>(fooValues);
    }

    /**
     * For fooValues [3, 3, 5] and target 3, this gives count 2 times 3, which is 6.0.
     */
    private Double sumFoosOfThisValue(Integer targetFooValue, List<Integer> fooValues) {
        return new Double(countFoosOfThisValue(targetFooValue, fooValues) * targetFooValue);
    }

    private Double averageFoosOfThisValue(Integer targetFooValue, List<Integer> fooValues) {
        // This is an unusual case where we compute an average of an already averaged value!
        /*
         * Total fooValue of all events with this fooValue / total number of events with this fooValue
         */
        // But this is the same as the distinct value
        return new Double(targetFooValue);
    }

    /**
     * Compared with equals rather than ==, so boxed values outside the Integer cache still match.
     */
    private Long countFoosOfThisValue(Integer targetFooValue, List<Integer> fooValues) {
        long count = 0;
        for (Integer fooValue : fooValues) {
            if (fooValue.equals(targetFooValue)) {
                count++;
            }
        }
        return count;
    }

    private Double proportionFoosOfThisValue(Integer targetFooValue, List<Integer> fooValues) {
        return new Double(countFoosOfThisValue(targetFooValue, fooValues)) / fooValues.size();
    }
}
