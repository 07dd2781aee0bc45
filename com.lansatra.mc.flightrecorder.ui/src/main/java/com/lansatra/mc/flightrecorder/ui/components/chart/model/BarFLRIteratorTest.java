/*
 * Unit tests for BarFLRIterator, which turns timed events carrying a numeric 'value' field into
 * chart points. Each test feeds events in order of start time through a list iterator and checks
 * every point returned, then checks that no more remain. The expected sequences trace a step
 * outline of the highest value active at each instant. Each change of height gives two points at
 * the same timestamp, the old height first, then the new. A start or end that leaves the height
 * unchanged gives no points. MockupEvent and the static mock event type supply only the fields the
 * iterator reads.
 */
package com.lansatra.mc.flightrecorder.ui.components.chart.model;

import com.lansatra.mc.flightrecorder.provider.EndTimeField;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Field;
import com.lansatra.mc.flightrecorder.provider.Producer;
import com.lansatra.mc.flightrecorder.provider.StartTimeField;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;

import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.TestCase;

import se.hirt.greychart.data.DefaultTimestampedData;
import se.hirt.greychart.data.ITimestampedData;

public class BarFLRIteratorTest extends TestCase {

	private static final String VALUE_IDENTIFIER = "value";
	/**
	 * Shared event type that every MockupEvent returns; the static block builds it once with
	 * start-time, end-time and value fields.
	 */
	private static final EventType MOCKUP_EVENT_TYPE;
	static {
		MOCKUP_EVENT_TYPE = new Producer(4711, "MockupProducer",
				"Not for real!", "").createEventType(4712);
		MOCKUP_EVENT_TYPE.addField(new StartTimeField(MOCKUP_EVENT_TYPE));
		MOCKUP_EVENT_TYPE.addField(new EndTimeField(MOCKUP_EVENT_TYPE));
		// The value field reads through IEvent.getValue with the same identifier, so the iterator
		// gets the Double that each MockupEvent stores.
		MOCKUP_EVENT_TYPE.addField(new Field(MOCKUP_EVENT_TYPE,
				VALUE_IDENTIFIER) {
			@Override
			public Object getValue(IEvent event) {
				return event.getValue(VALUE_IDENTIFIER);
			}
		});
	}

	/**
	 * Minimal immutable event: only the timestamps and the value are real, the bit field is fixed
	 * at 0, and setBitField does nothing.
	 */
	private static class MockupEvent implements IEvent {
		private final long startTime;
		private final long endTime;
		private final Double value;

		public MockupEvent(long startTime, long endTime, double value) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.value = new Double(value);
		}

		public long getStartTimestamp() {
			return startTime;
		}

		public long getEndTimestamp() {
			return endTime;
		}

		/**
		 * Derived from the timestamps, so 10 to 40 gives 30.
		 */
		public long getDuration() {
			return endTime - startTime;
		}

		public void setBitField(int bitField) {
		}

		/**
		 * Any identifier other than 'value' gives null.
		 */
		public Object getValue(String identifier) {
			if (identifier.equals(VALUE_IDENTIFIER)) {
				return value;
			} else {
				return null;
			}
		}

		public IEventType getEventType() {
			return MOCKUP_EVENT_TYPE;
		}
		
		public int getBitField() {
			return 0;
		}

		@Override
		public String toString() {
			return "MockupEvent{" + startTime + " -> " + endTime + ", " + value
					+ "}";
		}
	}

	/**
	 * <pre>
	 *           .-----------------------.
	 * event 1   |       10.0            |
	 *           '-----------------------'
	 *    .--------------------------.
	 *    |           20.0           |
	 * 2  '--------------------------'
	 * 
	 * 10 20 30 40
	 * </pre>
	 */
	public void testCaseA() {
		Iterator<IEvent> events = createIterator(new IEvent[] {
				createEvent(10, 40, 10.0), createEvent(20, 30, 20.0) });
		BarFLRIterator iterator = new BarFLRIterator(events, VALUE_IDENTIFIER);
		// Trace: at 10 the outline rises from 0 to 10.0, at 20 the higher event lifts it to 20.0,
		// at 30 that event ends and it falls back to 10.0, and at 40 it falls to 0. Each change
		// gives two points.
		assertNextValue(iterator, 10, 0.0);
		assertNextValue(iterator, 10, 10.0);
		assertNextValue(iterator, 20, 10.0);
		assertNextValue(iterator, 20, 20.0);
		assertNextValue(iterator, 30, 20.0);
		assertNextValue(iterator, 30, 10.0);
		assertNextValue(iterator, 40, 10.0);
		assertNextValue(iterator, 40, 0.0);
		assertTrue(!iterator.hasNext());
	}

	/**
	 * <pre>
	 *           .---------------------.
	 * event 1   |       10.0          |
	 *           '---------------------'
	 *      .----------------------------.
	 *      |           20.0             |
	 * 2    '----------------------------'
	 * 
	 * 10 20 30 40
	 * </pre>
	 */
	public void testCaseB() {
		Iterator<IEvent> events = createIterator(new IEvent[] {
				createEvent(10, 30, 10.0), createEvent(20, 40, 20.0) });
		BarFLRIterator iterator = new BarFLRIterator(events, VALUE_IDENTIFIER);
		// Event 1 ends at 30 while the higher event 2 still runs, so no points appear at 30.
		assertNextValue(iterator, 10, 0.0);
		assertNextValue(iterator, 10, 10.0);
		assertNextValue(iterator, 20, 10.0);
		assertNextValue(iterator, 20, 20.0);
		assertNextValue(iterator, 40, 20.0);
		assertNextValue(iterator, 40, 0.0);
		assertTrue(!iterator.hasNext());
	}

	/**
	 * <pre>
	 *           .-------------------------.
	 * event 1   |         20.0            |
	 *           '-------------------------'
	 *                   .--------------------------.
	 * 2                 |        10.0              |
	 *                   '--------------------------'
	 * 
	 * 10 20 30 40
	 * </pre>
	 */
	public void testCaseC() {
		Iterator<IEvent> events = createIterator(new IEvent[] {
				createEvent(10, 30, 20.0), createEvent(20, 40, 10.0) });
		BarFLRIterator iterator = new BarFLRIterator(events, VALUE_IDENTIFIER);
		// Event 2 starts at 20 below the current 20.0, so nothing is emitted there; the drop to
		// 10.0 comes at 30, when event 1 ends.
		assertNextValue(iterator, 10, 0.0);
		assertNextValue(iterator, 10, 20.0);
		assertNextValue(iterator, 30, 20.0);
		assertNextValue(iterator, 30, 10.0);
		assertNextValue(iterator, 40, 10.0);
		assertNextValue(iterator, 40, 0.0);
		assertTrue(!iterator.hasNext());
	}

	/**
	 * <pre>
	 *           .-------------------------.
	 * event 1   |         20.0            |
	 *           '-------------------------'
	 *                   .--------------------------.
	 * 2                 |        20.0              |
	 *                   '--------------------------'
	 * 
	 * 10 20 30 40
	 * </pre>
	 */
	public void testCaseD() {
		Iterator<IEvent> events = createIterator(new IEvent[] {
				createEvent(10, 30, 20.0), createEvent(20, 40, 20.0) });
		BarFLRIterator iterator = new BarFLRIterator(events, VALUE_IDENTIFIER);
		// Equal values mean the overlap never changes the height, so only the outer edges at 10
		// and 40 appear.
		assertNextValue(iterator, 10, 0.0);
		assertNextValue(iterator, 10, 20.0);
		assertNextValue(iterator, 40, 20.0);
		assertNextValue(iterator, 40, 0.0);
		assertTrue(!iterator.hasNext());
	}

	/**
	 * <pre>
	 *           .-----------.
	 * event 1   |   20.0    |
	 *           '-----------'
	 *                            .-----------.
	 * 2                          |   10.0    |
	 *                            '-----------'
	 * 
	 * 10 20 30 40 50 60
	 * </pre>
	 */
	public void testCaseE() {
		Iterator<IEvent> events = createIterator(new IEvent[] {
				createEvent(10, 30, 20.0), createEvent(40, 60, 10.0) });
		BarFLRIterator iterator = new BarFLRIterator(events, VALUE_IDENTIFIER);
		assertNextValue(iterator, 10, 0.0);
		assertNextValue(iterator, 10, 20.0);
		assertNextValue(iterator, 30, 20.0);
		// Between disjoint events the outline returns to 0. The drop at 30 and the rise at 40 are
		// separate pairs, with a flat zero stretch from 30 to 40.
		assertNextValue(iterator, 30, 0.0);
		assertNextValue(iterator, 40, 0.0);
		assertNextValue(iterator, 40, 10.0);
		assertNextValue(iterator, 60, 10.0);
		assertNextValue(iterator, 60, 0.0);
		assertTrue(!iterator.hasNext());
	}

	/**
	 * <pre>
	 *           .-----------.
	 * event 1   |   20.0    |
	 *           '-----------'
	 *                 .-------------------------.
	 * 2               |          30.0           |
	 *                 '-------------------------'
	 *                            .-------.
	 * event 3                    | 10.0  |
	 *                            '-------'
	 * 
	 * 10 20 30 40 50 60
	 * </pre>
	 */
	public void testCaseF() {
		Iterator<IEvent> events = createIterator(new IEvent[] {
				createEvent(10, 30, 20.0), createEvent(20, 60, 30.0),
				createEvent(40, 50, 10.0) });
		BarFLRIterator iterator = new BarFLRIterator(events, VALUE_IDENTIFIER);
		// Event 1 ends under event 2 and event 3 lies wholly under it, so after the rise to 30.0
		// at 20 nothing changes until 60.
		assertNextValue(iterator, 10, 0.0);
		assertNextValue(iterator, 10, 20.0);
		assertNextValue(iterator, 20, 20.0);
		assertNextValue(iterator, 20, 30.0);
		assertNextValue(iterator, 60, 30.0);
		assertNextValue(iterator, 60, 0.0);
		assertTrue(!iterator.hasNext());
	}

	/**
	 * <pre>
	 *           .-----------.
	 * event 1   |   20.0    |
	 *           '-----------'
	 *                 .-------------------------.
	 * 2               |          30.0           |
	 *                 '-------------------------'
	 *                            .-------------------.
	 * event 3                    |       10.0        |
	 *                            '-------------------'
	 * 
	 * 10 20 30 40 50 60 70
	 * </pre>
	 */
	public void testCaseG() {
		Iterator<IEvent> events = createIterator(new IEvent[] {
				createEvent(10, 30, 20.0), createEvent(20, 60, 30.0),
				createEvent(40, 70, 10.0) });
		BarFLRIterator iterator = new BarFLRIterator(events, VALUE_IDENTIFIER);
		assertNextValue(iterator, 10, 0.0);
		assertNextValue(iterator, 10, 20.0);
		assertNextValue(iterator, 20, 20.0);
		assertNextValue(iterator, 20, 30.0);
		// Event 3 outlasts event 2, so at 60 the height steps down to 10.0 instead of 0, then to 0
		// at 70.
		assertNextValue(iterator, 60, 30.0);
		assertNextValue(iterator, 60, 10.0);
		assertNextValue(iterator, 70, 10.0);
		assertNextValue(iterator, 70, 0.0);
		assertTrue(!iterator.hasNext());
	}

	/**
	 * <pre>
	 *           .----------------.
	 * event 1   |      20.0       |
	 *           '----------------'
	 *             .---------------.
	 * event 2     |     30.0      |
	 *             '---------------'
	 *      .--------------------------------.
	 *      |         10.0                   |
	 * 3    '--------------------------------'
	 * 
	 * 10 20 30 40
	 * </pre>
	 */
	public void testCaseH() {
		Iterator<IEvent> events = createIterator(new IEvent[] {
				createEvent(10, 50, 20.0), createEvent(20, 40, 30.0),
				createEvent(30, 60, 10.0) });
		BarFLRIterator iterator = new BarFLRIterator(events, VALUE_IDENTIFIER);
		// Three nested levels: at 40 the end of 30.0 reveals 20.0, at 50 the end of 20.0 reveals
		// 10.0, and event 3's start at 30 is hidden under higher values.
		assertNextValue(iterator, 10, 0.0);
		assertNextValue(iterator, 10, 20.0);
		assertNextValue(iterator, 20, 20.0);
		assertNextValue(iterator, 20, 30.0);
		assertNextValue(iterator, 40, 30.0);
		assertNextValue(iterator, 40, 20.0);
		assertNextValue(iterator, 50, 20.0);
		assertNextValue(iterator, 50, 10.0);
		assertNextValue(iterator, 60, 10.0);
		assertNextValue(iterator, 60, 0.0);
		assertTrue(!iterator.hasNext());
	}

	/**
	 * <pre>
	 *           .----------.
	 * event 1   | 20.0     |
	 *           '----------'
	 *       .--------------------------.
	 * 2     |      10.0                |
	 *       '--------------------------'
	 *          .--------------------.
	 * event 3  |      20.0          |
	 *          '--------------------'
	 * 
	 * 10 20 30 40 50
	 * </pre>
	 */
	public void testCaseI() {
		Iterator<IEvent> events = createIterator(new IEvent[] {
				createEvent(10, 20, 20.0), createEvent(10, 50, 10.0),
				createEvent(30, 40, 20.0) });
		BarFLRIterator iterator = new BarFLRIterator(events, VALUE_IDENTIFIER);
		// Events 1 and 2 both start at 10, but only the higher 20.0 shows, so a single pair from 0
		// to 20.0 appears at 10. Later, event 3 lifts the outline from 10.0 back to 20.0 between
		// 30 and 40.
		assertNextValue(iterator, 10, 0.0);
		assertNextValue(iterator, 10, 20.0);
		assertNextValue(iterator, 20, 20.0);
		assertNextValue(iterator, 20, 10.0);
		assertNextValue(iterator, 30, 10.0);
		assertNextValue(iterator, 30, 20.0);
		assertNextValue(iterator, 40, 20.0);
		assertNextValue(iterator, 40, 10.0);
		assertNextValue(iterator, 50, 10.0);
		assertNextValue(iterator, 50, 0.0);
		assertTrue(!iterator.hasNext());
	}

	/**
	 * <pre>
	 * Disjoint events.
	 * 
	 *           .---------------------.
	 * event 1   |       20.0          |
	 *           '---------------------'
	 *                                  .--------------------------.
	 * 2                                |           20.0           |
	 *                                  '--------------------------'
	 * 
	 * 10 20 30 40 50 60
	 * </pre>
	 */
	public void testCaseJ() {
		Iterator<IEvent> events = createIterator(new IEvent[] {
				createEvent(10, 30, 20.0), createEvent(30, 50, 20.0) });
		BarFLRIterator iterator = new BarFLRIterator(events, VALUE_IDENTIFIER);
		// Event 2 starts exactly when event 1 ends, with the same value, so the outline stays at
		// 20.0 with no dip to 0 at 30.
		assertNextValue(iterator, 10, 0.0);
		assertNextValue(iterator, 10, 20.0);
		assertNextValue(iterator, 50, 20.0);
		assertNextValue(iterator, 50, 0.0);
		assertTrue(!iterator.hasNext());
	}

	/**
	 * Needs another point to exist; x must be a Long and y a Number, or the casts throw. When
	 * either value differs, the assertTrue condition repeats the same comparison and so is false,
	 * and the test fails with a message showing the expected and actual points.
	 */
	private void assertNextValue(BarFLRIterator iterator, long x, double y) {
		assertTrue(iterator.hasNext());
		ITimestampedData data = iterator.next();
		if (((Long) data.getX()).longValue() != x || ((Number)data.getY()).doubleValue() != y) {
			assertTrue("Expected "
					+ new DefaultTimestampedData(Long.valueOf(x), Double.valueOf(y))
					+ " but got " + data + "!", ((Long) data.getX()).longValue() == x
					&& ((Number) data.getY()).doubleValue() == y);
		}
	}

	/**
	 * Copies the array into a list and returns that list's one-pass iterator, the input type
	 * BarFLRIterator takes.
	 */
	private Iterator<IEvent> createIterator(IEvent[] events) {
		ArrayList<IEvent> list = new ArrayList<IEvent>();
		for (IEvent event : events) {
			list.add(event);
		}
		return list.iterator();
	}

	/**
	 * Wraps MockupEvent construction so each test lists its events as start, end, value triples.
	 */
	private IEvent createEvent(long startTime, long endTime, double value) {
		return new MockupEvent(startTime, endTime, value);
	}
}
