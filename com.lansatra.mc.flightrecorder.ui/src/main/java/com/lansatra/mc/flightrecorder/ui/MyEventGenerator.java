/*
 * Defines one instant event type with a single int value and commits one such event for each of
 * six fixed values. Static helpers compute, from the same list, the expected count, sum, average,
 * extremes and first and last values that tests compare against the built models. The writer
 * registers the type through addEventTypesTo before calling generateEvents, so the commits land in
 * the recording.
 */
package com.lansatra.mc.flightrecorder.ui;

import com.oracle.jrockit.jfr.ContentType;
import com.oracle.jrockit.jfr.EventDefinition;
import com.oracle.jrockit.jfr.EventToken;
import com.oracle.jrockit.jfr.InstantEvent;
import com.oracle.jrockit.jfr.InvalidEventDefinitionException;
import com.oracle.jrockit.jfr.InvalidValueException;
import com.oracle.jrockit.jfr.Producer;
import com.oracle.jrockit.jfr.ValueDefinition;

import java.util.Arrays;
import java.util.List;

public class MyEventGenerator implements IEventGenerator {

	@EventDefinition(name = "MyEvent", description = "An example event")
	public class MyEvent extends InstantEvent {
		@ValueDefinition(name = "Foos", description = "The number of foos.", contentType = ContentType.Bytes)
		public int fooValue;
	}

	/**
	 * List order matters for firstFooValue and lastFooValue; the expected results are a sum of
	 * 180.0, an average of 30.0, a minimum of 10 and a maximum of 50.
	 */
	private static final List<Integer> EVENT_FOOVALUES = Arrays.asList(20, 10,
			30, 30, 50, 40);

	public static List<Integer> getEventFooValues() {
		return EVENT_FOOVALUES;
	}

	/**
	 * The sum is a Double, so the division is floating point: 180.0 / 6 gives 30.0.
	 */
	public static Double averageFooValue() {
		return sumFooValues() / EVENT_FOOVALUES.size();
	}

	/**
	 * Starting from Integer.MIN_VALUE lets any element replace it; for this list the result is 50.
	 */
	public static Double maximumFooValue() {
		int maximum = Integer.MIN_VALUE;
		for (int fooValue : EVENT_FOOVALUES) {
			if (fooValue > maximum) {
				maximum = fooValue;
			}
		}
		return new Double(maximum);
	}

	public static Double minimumFooValue() {
		double minimum = Double.MAX_VALUE;
		for (int fooValue : EVENT_FOOVALUES) {
			if (fooValue < minimum) {
				minimum = fooValue;
			}
		}
		return minimum;
	}

	public static Double sumFooValues() {
		double sum = 0;
		for (int fooValue : EVENT_FOOVALUES) {
			sum += fooValue;
		}
		return sum;
	}

	/**
	 * For this list the result is 40 - 20 = 20.
	 */
	public static int lastMinusFirstFooValue() {
		return lastFooValue() - firstFooValue();
	}

	public static int firstFooValue() {
		return EVENT_FOOVALUES.get(0);
	}

	public static int lastFooValue() {
		return EVENT_FOOVALUES.get(EVENT_FOOVALUES.size() - 1);
	}

	@Override
	public EventToken addEventTypesTo(Producer producer)
			throws InvalidEventDefinitionException, InvalidValueException {
		return producer.addEvent(MyEvent.class);
	}

	@Override
	public void generateEvents() {
		// One commit per value, so the recorded event count equals getEventCount, which is 6, as
		// the reader checks.
		for (int fooValue : EVENT_FOOVALUES) {
			MyEvent myEvent = new MyEvent();
			myEvent.fooValue = fooValue;
			myEvent.commit();
		}
	}

	@Override
	public int getEventCount() {
		return EVENT_FOOVALUES.size();
	}
}
