/*
 * Loads a zipped latency recording into one Recording in two JRAHandler passes, switching sections
 * on and off with property keys, and then checks the latency model. The first pass reads the dump
 * and producers with latency data off and must find exactly one producer. The second pass turns
 * dump and producer parsing off and reads the latency data into the same Recording. holder then
 * picks a thread's events by level name, and the tests inspect timestamps, stack frames, values
 * and counts.
 */
package com.lansatra.jra.model.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.EventFilterFactory;
import com.lansatra.jra.model.la.Frame;
import com.lansatra.jra.model.la.Level;
import com.lansatra.jra.model.la.Model;
import com.lansatra.jra.model.la.Producer;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

/**
 * Reads the latency sample (a zip with dump, producer description and latency data) the way the
 * editor does: first the dump and producers, then the latency data.
 */
public class LatencyParseTest {

	/**
	 * Nanoseconds since 1970 at JVM start minus the JVM clock at start, so a JVM-clock time t in
	 * ns maps to t + OFFSET; the lock wait at 66 s becomes 66000000000 + OFFSET.
	 */
	private static final long OFFSET = 1230039600000L * 1000000L - 5000000000L;

	/**
	 * The caller's map is changed by adding the three section switches, so a filter put into it
	 * beforehand travels with them into the second pass only.
	 */
	private static Recording load(Map latencyProps) throws Exception {
		File file = RecordingParserTest.resource("latency_recording.zip");
		Recording recording = new Recording();
		Map first = new HashMap();
		first.put("parse.recording.xml", Boolean.TRUE);
		first.put("parse.latency.data", Boolean.FALSE);
		new JRAHandler(file, first).parse(recording);
		assertEquals(1, recording.getLatencyModel().getProducers().size());

		latencyProps.put("parse.recording.xml", Boolean.FALSE);
		latencyProps.put("parse.producers.xml", Boolean.FALSE);
		latencyProps.put("parse.latency.data", Boolean.TRUE);
		new JRAHandler(file, latencyProps).parse(recording);
		return recording;
	}

	private static IRangeHolder holder(JRAThread thread, String levelName) {
		for (Iterator it = thread.getThreadObjectsMap().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (((Level) entry.getKey()).getName().equals(levelName)) {
				return (IRangeHolder) entry.getValue();
			}
		}
		// Null when no level of the thread has that name.
		return null;
	}

	@Test
	public void testLatencyData() throws Exception {
		Recording recording = load(new HashMap());
		Model model = recording.getLatencyModel();
		JRAThread main = recording.getThreadInfo().getThread(4711);

		Event lockWait = (Event) holder(main, "Locks").getFirst();
		assertEquals(66000000000L + OFFSET, lockWait.getStartTimestamp());
		assertEquals("Finalizer", ((JRAThread) lockWait.getThreadTransitionFrom()).getThreadName());
		Frame[] frames = lockWait.getStackTrace().getFrames();
		assertEquals(2, frames.length);
		assertEquals("sample.Main.work(Main.java:12, optimized)", frames[0].toString());

		Event read = (Event) holder(main, "I/O").getFirst();
		assertEquals(Long.valueOf(1024), read.getValues()[0]);
		assertEquals("localhost", read.getValues()[1]);

		assertEquals(1, model.getDataLossEvents().size());
		Producer locks = model.getProducer((short) 1);
		assertEquals(2, locks.getEventType(0).getEventCount());
		assertNotNull(model.getGCProducer());
		int events = 0;
		// The iterator is advanced in the update clause, so the body only counts.
		for (Iterator it = model.getEvents(IRange.INFINITE_RANGE); it.hasNext(); it.next()) {
			events++;
		}
		// three latency events, one young collection and its pause
		assertEquals(5, events);
	}

	@Test
	public void testParseFilter() throws Exception {
		Map props = new HashMap();
		// The threshold filter acts during parsing: of the three latency events only the lock wait
		// is kept, and the other two are counted as rejected instead of stored.
		props.put("filter.latency.event", EventFilterFactory.createThresholdFilter(100000000L));
		Recording recording = load(props);
		Iterator it = recording.getLatencyModel().getEvents(IRange.INFINITE_RANGE);
		assertEquals("Lock wait", ((Event) it.next()).getEventType().getName());
		assertTrue(!it.hasNext());
		assertEquals(2, recording.getLatencyModel().getRejectedEventCount());
	}
}
